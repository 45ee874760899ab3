/*
 * Maps one level number to caption-quality checks and a label, and adjusts a CaptionStyle to
 * match. getInstance lazily creates one shared instance, though the public constructor also allows
 * others.
 */
package app.caption.style;

import android.graphics.Color;

public class QualityLevel {

    private static QualityLevel qualityLevel;

    private int level = 0;

    public QualityLevel() {

    }

    public static QualityLevel getInstance() {
        if (qualityLevel == null) {
            qualityLevel = new QualityLevel();
        }
        return qualityLevel;
    }

    public int getLevel() {
        return this.level;
    }

    private int levelFlag() {
        // Turns levels 1–4 into bits 0–3 (1, 2, 4, 8). isHighQuality matches levels 1 and 3,
        // isFullQuality matches levels 1–3, and level 4 matches neither.
        return (1 << (this.level - 1));
    }

    public boolean isHighQuality() {
        int flag = levelFlag();
        return (flag & (4 | 1)) != 0;
    }

    public boolean isFullQuality() {
        int flag = levelFlag();
        return (flag & (4 | 2 | 1)) != 0;
    }

    public boolean isLegacy() {
        return false;
    }

    public boolean isActive() {
        return this.level > 0;
    }

    public String getLabel() {
        switch (this.level) {
            case 2:
                return "p180";
            case 3:
                return "p180p";
            case 4:
                return "p360";
        }
        return "vlc";
    }

    public void applyTo(StyleBase caption) {

        if (caption instanceof CaptionStyle) {

            if (this.isActive()) {

                CaptionStyle obj1 = (CaptionStyle) caption;

                if (obj1.getEnabled()) {
                    // Level 2 example: an enabled caption gets edge width 8 and red, keeps both
                    // because level 2 counts as full quality, then loses its background opacity.
                    // At level 4 the red is replaced by yellow again below.
                    if (this.level != 1) {
                        obj1.setEdgeWidth(8); // edgeWidth
                        obj1.setColor(Color.RED); // color

                    }
                }

                if (!this.isFullQuality()) {
                    obj1.setOffsetY(0);
                    obj1.setColor(Color.YELLOW);

                }

                if (!this.isHighQuality())
                    obj1.setBgOpacity(0);

                if (this.level == 1)
                    obj1.setEdgeWidth(Math.max(obj1.getEdgeWidth(), 5));


                obj1.setMode(this.level);

            }
            ((CaptionStyle) caption).setEnabled(false);

        }


    }


}
