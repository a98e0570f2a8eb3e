// Replacement of the skin loader library cn.feng.skin (not served by any registry): written from its callers.
package cn.feng.skin.manager.entity;

/** One skinnable attribute of a view made in code: "background", "textColor" or "src", and the resource it takes. */
public class DynamicAttr {
    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
