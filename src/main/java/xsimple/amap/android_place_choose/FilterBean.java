package xsimple.amap.android_place_choose;

import java.util.List;

/**
 * One group of the filter popup: its title (e.g. "产品名称"), the group's own mode, and the labels
 * that can be picked in it.
 */
public class FilterBean {
    private String title;
    private TableMode group;
    private List<TableMode> tabs;

    public FilterBean(String title, TableMode group, List<TableMode> tabs) {
        this.title = title;
        this.group = group;
        this.tabs = tabs;
    }

    public String getTitle() {
        return title;
    }

    public TableMode getGroup() {
        return group;
    }

    public List<TableMode> getTabs() {
        return tabs;
    }

    /** A label: the text shown and the key sent when it is picked. */
    public static class TableMode {
        private String name;
        private String id;

        public TableMode(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }
}
