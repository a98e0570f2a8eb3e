package cor.com.modulePersonal.entity;

/**
 * One picture of a feedback: its local path or address ("add" stands for the add tile), and, once
 * uploaded, the attachment's address and name that the server gave.
 */
public class FeedBackItem {
    private String path;
    private String attachmentUrl;
    private String attachmentName;

    public FeedBackItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }
}
