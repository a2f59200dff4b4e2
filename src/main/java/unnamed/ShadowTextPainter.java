/*
 * Draws a label as two text pieces split at the prefix length, with a faint halo behind them and
 * images placed to its left, right and above. The halo is white when the drawing colour counts as
 * dark and black otherwise, and the image names change with that choice. The left and right images
 * are tinted to the drawing colour, and the right pair is a mirrored copy of the left pair. Any
 * exception while painting falls back to a plain drawString. Of the other hooks, only shouldPaint
 * returns true.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

public class ShadowTextPainter implements TextDecorator {

  final AppletHost target;

  public ShadowTextPainter(AppletHost target) {
    this.target = target;
  }

  public boolean isInteractive() {
    return false;
  }

  public boolean isFixedSize() {
    return false;
  }

  public boolean paintBackground(Graphics g, DrawContext ctx) {
    return false;
  }

  public boolean paint(Graphics g, DrawContext ctx) {
    try {
      return paintShadowedLabel(g, ctx);
    } catch (Exception e) {
      // Fallback path: draws the text unstyled and returns true, so a bad prefix length or a
      // failed image load still shows the label.
      g.drawString(ctx.text, ctx.x, ctx.y);
      return true;
    }
  }

  public boolean paintShadowedLabel(Graphics g, TextDecorator.DrawContext ctx) {
    // Colours below 400 on ColorUtil.brightness count as dark. Dark text gets a light halo and the
    // dark-variant image names.
    boolean dark = ColorUtil.brightness(g.getColor()) < 400;
    String bottomName = dark ? StringTable.get(-21419) : StringTable.get(-21396);
    CachedImage midIcon = target.loadImage(StringTable.get(-21371), null);
    String topName = dark ? StringTable.get(-21333) : StringTable.get(-21310);
    CachedImage leftTop = target.loadImage(StringTable.get(-21285) + topName, null);
    CachedImage rightOnly = target.loadImage(StringTable.get(-21261), null);
    CachedImage leftBot = target.loadImage(StringTable.get(-21285) + bottomName, null);

    // ctx.prefix must be no longer than ctx.text; otherwise substring throws and paint uses its
    // fallback.
    String base = ctx.text.substring(0, ctx.prefix.length());
    String tail = ctx.text.substring(ctx.prefix.length());

    // Example: with an icon 12 wide, the base text starts at x+6 and leftX is x-4.
    int baseX = ctx.x + midIcon.getWidth(null) / 2;
    int baseW = g.getFontMetrics().stringWidth(base);
    int tailW = midIcon.getWidth(null);
    int midY = ctx.y - ctx.bounds.height / 2 - midIcon.getImage().getHeight(null) / 2;

    int leftX = ctx.x - midIcon.getWidth(null) / 3;
    int rightX = baseX + baseW - midIcon.getWidth(null) / 6;
    // Base width minus top image width. If the base is 30 wide and the image is 40, the result is
    // -10, which selects the narrow images below.
    int midX = baseW - rightOnly.getWidth(null);

    // Prefix narrower than the top image: switch to the alternative images
    if (midX < 0) {
      String narrowTopName = dark ? StringTable.get(-21223) : StringTable.get(-21194);
      leftTop = target.loadImage(StringTable.get(-21285) + narrowTopName, null);
      rightOnly = target.loadImage(StringTable.get(-21163), null);
      leftBot = target.loadImage(StringTable.get(-21285) + bottomName, null);
      // A fixed -4 puts the top images 2 pixels left of baseX.
      midX = -4;
    }

    int topY = ctx.y - rightOnly.getHeight(null) / 2 - 5;
    int topX = baseX + midX / 2;

    CachedImage midIconTinted = tintImage(midIcon, g.getColor());
    CachedImage midIconFlip = mirrorImage(midIconTinted);
    CachedImage rightOnlyTinted = tintImage(rightOnly, g.getColor());
    CachedImage leftBotFlip = mirrorImage(leftBot);

    Color origColor = g.getColor();
      // Draws the text 25 times at offsets -2..2. The low-alpha copies overlap and build up a halo
      // that is strongest near the glyphs.
      for (int dx = -2; dx < 3; ++dx) {
        for (int dy = -2; dy < 3; ++dy) {
          int alpha = dark ? 20 : 15;
          g.setColor(dark ? new Color(255, 255, 255, alpha) : new Color(0, 0, 0, alpha));
          g.drawString(base, baseX + dx, ctx.y + dy);
          // The tail starts one icon width past ctx.x+baseW, which leaves half an icon width of
          // gap after the base text.
          g.drawString(tail, ctx.x + baseW + tailW + dx, ctx.y + dy);
        }
      }
    g.setColor(origColor);
    g.drawString(base, baseX, ctx.y);
    g.drawString(tail, ctx.x + baseW + tailW, ctx.y);

    g.drawImage(rightOnlyTinted.getImage(), topX, topY, null);
    g.drawImage(leftTop.getImage(), topX, topY, null);

    g.drawImage(midIconTinted.getImage(), leftX, midY, null);
    g.drawImage(leftBot.getImage(), leftX, midY, null);

    g.drawImage(midIconFlip.getImage(), rightX, midY, null);
    g.drawImage(leftBotFlip.getImage(), rightX, midY, null);

    // The reported width is the full text plus one icon width. Returning true signals that
    // ctx.bounds.width was changed.
    int finalW = g.getFontMetrics().stringWidth(ctx.text) + tailW;
    if (ctx.bounds.width != finalW) {
      ctx.bounds.width = finalW;
      return true;
    }
    return false;
  }

  public boolean prepare(Graphics g, DrawContext ctx) {
    return false;
  }

  public boolean needsRepaint() {
    return false;
  }

  public boolean postPaint(Graphics g, DrawContext ctx) {
    return false;
  }

  public boolean shouldPaint(Graphics g, DrawContext ctx) {
    return true;
  }

  private final CachedImage mirrorImage(CachedImage img) {
    int w = img.getWidth(null);
    int h = img.getHeight(null);
    BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = dst.createGraphics();
    // The translate by w, combined with the -1 x scale, mirrors the image horizontally inside the
    // same bounds.
    g.translate(w, 0);
    g.drawImage(img.getImage(), AffineTransform.getScaleInstance(-1.0D, 1.0D), null);
    g.dispose();
    return new CachedImage(dst, img.getName() + StringTable.get(-21436));
  }

  private final CachedImage tintImage(CachedImage img, Color tint) {
    int w = img.getWidth(null);
    int h = img.getHeight(null);
    BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

    Graphics2D g = dst.createGraphics();
    // Drawing into an ARGB buffer first gives one packed int per pixel, whatever the source
    // format.
    g.drawImage(img.getImage(), 0, 0, null);
    g.dispose();

    DataBuffer db = dst.getRaster().getDataBuffer();
    int rgb = tint.getRGB() & 16777215;

    for (int i = 0; i < db.getSize(); ++i) {
      // Keeps each pixel's alpha and replaces its RGB with the tint, so the shape stays and the
      // colour becomes uniform.
      db.setElem(i, db.getElem(i) & -16777216 | rgb);
    }
    return new CachedImage(dst, img.getName() + StringTable.get(-21453));
  }
}
