/*
 * Holds a track-drawing rule set read from JSON: a list of icon files and a list of display
 * schemes, each with a label, an icon choice and a line-colour rule. RuleManager walks
 * showSchemes, keys each scheme by its lable, and builds one colour palette per scheme from the
 * colorRule colours followed by defaultColor.
 */
package com.ellaza.android.obd.track;

import java.util.List;

public class RuleInfo {

    private List<IconFilesEntity> iconFiles;

    private List<ShowSchemesEntity> showSchemes;

    public void setIconFiles(List<IconFilesEntity> iconFiles) {
        this.iconFiles = iconFiles;
    }

    public void setShowSchemes(List<ShowSchemesEntity> showSchemes) {
        this.showSchemes = showSchemes;
    }

    public List<IconFilesEntity> getIconFiles() {
        return iconFiles;
    }

    public List<ShowSchemesEntity> getShowSchemes() {
        return showSchemes;
    }

    public class IconFilesEntity {
        private String iconCode;
        private String fileName;

        public void setIconCode(String iconCode) {
            this.iconCode = iconCode;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getIconCode() {
            return iconCode;
        }

        public String getFileName() {
            return fileName;
        }
    }

    /**
     * One named drawing mode. RuleManager keys its scheme and palette maps by lable, so two
     * schemes with the same lable keep only the later one in those maps while both entries still
     * appear in the label list.
     */
    public class ShowSchemesEntity {
        private IconEntity icon;
        private LineColorEntity lineColor;
        private String lable;

        public void setIcon(IconEntity icon) {
            this.icon = icon;
        }

        public void setLineColor(LineColorEntity lineColor) {
            this.lineColor = lineColor;
        }

        public void setLable(String lable) {
            this.lable = lable;
        }

        public IconEntity getIcon() {
            return icon;
        }

        public LineColorEntity getLineColor() {
            return lineColor;
        }

        public String getLable() {
            return lable;
        }

        public class IconEntity {
            private String field;
            private List<String> filterAndPriority;

            public void setField(String field) {
                this.field = field;
            }

            public void setFilterAndPriority(List<String> filterAndPriority) {
                this.filterAndPriority = filterAndPriority;
            }

            public String getField() {
                return field;
            }

            public List<String> getFilterAndPriority() {
                return filterAndPriority;
            }
        }

        /**
         * RuleManager.getMatchColor picks one colorRule colour by speed and falls back to
         * defaultColor; the palette it builds puts defaultColor after every rule colour.
         */
        public class LineColorEntity {
            private String field;
            /**
             * Parsed with Color.parseColor for every scheme during analysis, so it must be in a
             * form that method accepts, such as the '#8b0593' used by the built-in rule.
             */
            private String defaultColor;
            /**
             * Order matters: the first band containing the speed wins, and rule i's colour sits at
             * palette index i.
             */
            private List<ColorRuleEntity> colorRule;

            public void setField(String field) {
                this.field = field;
            }

            public void setColorRule(List<ColorRuleEntity> colorRule) {
                this.colorRule = colorRule;
            }

            public void setDefaultColor(String defaultColor) {
                this.defaultColor = defaultColor;
            }

            public String getField() {
                return field;
            }

            public List<ColorRuleEntity> getColorRule() {
                return colorRule;
            }


            public String getDefaultColor() {
                return defaultColor;
            }


            /**
             * A speed band matched when rangeStart < speed <= rangeEnd. With bands 0–30 and 30–60,
             * a speed of 30 takes the first colour, 30.5 takes the second, and exactly 0 matches
             * neither, so it gets the default colour.
             */
            public class ColorRuleEntity {
                private String color;
                private int rangeStart;
                private int rangeEnd;

                public void setColor(String color) {
                    this.color = color;
                }

                public void setRangeStart(int rangeStart) {
                    this.rangeStart = rangeStart;
                }

                public void setRangeEnd(int rangeEnd) {
                    this.rangeEnd = rangeEnd;
                }

                public String getColor() {
                    return color;
                }

                public int getRangeStart() {
                    return rangeStart;
                }

                public int getRangeEnd() {
                    return rangeEnd;
                }
            }
        }
    }
}
