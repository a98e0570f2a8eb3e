package cor.com.module.widget.recycleview.adapter.entity;

/**
 * An item that names the layout type it is shown with.
 */
public interface MultiItemEntity {
    int getItemType();
}
