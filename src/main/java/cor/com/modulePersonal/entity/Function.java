package cor.com.modulePersonal.entity;

/**
 * A business function that a feedback may be about, as the Work component's getBusinessFunction
 * route lists them.
 */
public class Function {
    private String fid;
    private String title;

    public String getFid() {
        return fid;
    }

    public String getTitle() {
        return title;
    }
}
