/*
 * Registers with the applet's message dispatcher for one message type. For each such
 * ParameterTable it cuts a text fragment from an HTML field and sets it on every ColorParser with
 * the given id in each component group of the given name, optionally rebuilding the group. Records
 * of another kind or type, lacking the id or markers, or matching no group are rejected with
 * false.
 */
package unnamed;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

public class TextUpdateHandler implements MessageHandler {
   
   private static final Object[] messageTypes =
      {StringTable.get(-31211)};

   private final ClientApplet applet;
   

   public TextUpdateHandler(ClientApplet applet) {
      this.applet = applet;
      applet.messageDispatcher.addHandler(messageTypes, this);
   }

   @Override
	public boolean handle(Record record) {
      if(!(record instanceof ParameterTable))
         return false;

      ParameterTable message = (ParameterTable)record;
      if(!message.isType(StringTable.get(-31211)))
         return false;

      String id = message.getString(StringTable.get(-31162));
      if(id == null)
         return false;

      boolean rebuild = message.getBoolean(StringTable.get(8579));
      String groupName = message.getString(StringTable.get(8533));
      String htmlText = message.getString(StringTable.get(8585));
      int start = htmlText.indexOf(StringTable.get(-31147));
      int end = htmlText.indexOf(StringTable.get(-31124));
      if(start < 0 || end < 0)
         return false;
      
      // The fragment starts at the first marker, marker included, and stops just before the
      // second.
      String text = htmlText.substring(start, end);
      List groups = ComponentGroup.findByName(groupName, applet);
      if(groups.isEmpty())
         return false;
      
      Iterator i = groups.iterator();
      while(i.hasNext()) {
         ComponentGroup group = (ComponentGroup)i.next();
         Component component = group.findComponent(id);
         if(!(component instanceof ColorParser))
            component = null;
         
         if(component != null) {
            ColorParser dialog = (ColorParser)component;
            dialog.setText(text, true);
            if(rebuild)
               ClientApplet.rebuildGroup(group);
         }
      }
      // True once any group matched, even if no component in it had the id.
      return true;
   }
}
