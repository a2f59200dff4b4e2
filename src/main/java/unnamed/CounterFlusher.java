/*
 * Collects named integer counters in memory and periodically sends them to the server as one
 * parameter table with one child per counter. The constructor starts the cycle, and each flush
 * reschedules itself. After a send, later counts go into a fresh map. Counter updates and the map
 * swap both lock on this instance.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CounterFlusher {
	private final ClientContext server;
	private final String name;
	protected volatile Map counters = new LinkedHashMap();
	
	public CounterFlusher(ClientContext server, String name) {
		this.server = server;
		this.name = name;
		// The first flush runs immediately, and its finally block schedules the next one.
		flush();
	}
	
	private final void flush() {
		try {
			// Holding the old map in a local lets writers move on to the new map while this one is
			// sent.
			final Map counters = this.counters;
			// If the map is empty, the client is disconnected or the user id is not positive,
			// nothing is sent and the counts carry over to the next cycle.
			if(!counters.isEmpty() && server.isConnected() && server.getUserId() > 0) {
				synchronized (this) {
					this.counters = new LinkedHashMap();
				}
				
				synchronized (counters) {
					final ParameterTable root = server.getProtocol().createChild(StringPool.get(707));
					root.putString(StringPool.get(719),name);
					for (final Map.Entry entry : (Set<Map.Entry>) counters.entrySet()) {
						ClientApplet.logDebug(name+StringPool.get(-31882)+entry);
						final ParameterTable counter = root.createChild(StringPool.get(740));
						counter.putString(StringPool.get(745),(String) entry.getKey());
						counter.putInt(StringPool.get(769),((Integer) entry.getValue()).intValue());
						root.add(StringPool.get(740),counter);
					}
					
					server.send(root);
				}
			}
		}
		finally {
			// Rescheduling sits in finally, so the cycle continues even if building or sending
			// throws: every 5 s in debug mode, otherwise every 60 s.
			this.server.schedule(new DelayedTask(ClientApplet.debugEnabled ? 5000 : 60000L,new Runnable() {
				@Override
				public void run() {
					flush();
				}
			}));
		}
	}
	
	public void increment(String name) {
		synchronized (this) {
			final Integer currentValue = (Integer) counters.get(name);
			// A missing name starts at 1, so two calls on a fresh name leave 2.
			counters.put(name,currentValue == null ? 1 : currentValue.intValue() + 1);
		}
	}
	
	public void add(String name, int value) {
		synchronized (this) {
			final Integer currentValue = (Integer) counters.get(name);
			counters.put(name,currentValue == null ? value : currentValue.intValue() + value);
		}
	}
	
	public void set(String name, int value) {
		synchronized (this) {
			counters.put(name,value);
		}
	}
}
