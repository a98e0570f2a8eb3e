/*
 * Plain holder for one join row: its own key, a user id, a category id, and an app's local row id.
 */
package cor.com.moduleWorking.database.table;

/**
 * greenDAO entity: joins an app (its local id) of a user to a category.
 */
public class JoinApplicationCategory {
    /**
     * Nullable, so a new row can be inserted without a key and take SQLite's row id.
     */
    private Long id;
    private String uesrId;
    private String categoryId;
    /**
     * Must equal a SpaceApplication's localId for the join in SpaceApplicationDao to find that
     * app. As a primitive, it is 0 until set.
     */
    private long localId;

    public JoinApplicationCategory(Long id, String uesrId, String categoryId, long localId) {
        this.id = id;
        this.uesrId = uesrId;
        this.categoryId = categoryId;
        this.localId = localId;
    }

    public JoinApplicationCategory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUesrId() {
        return uesrId;
    }

    public void setUesrId(String uesrId) {
        this.uesrId = uesrId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }
}
