package cor.com.modulePersonal.db.table;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * <b>@description:</b> 换肤资源信息<br>
 */
@Entity
public class SkinInfo {
   @Id
   private  String id;
    private  String title;
    private  String bgColor;
    private  String textColor;
    private  String androidZipName;
    private  String androidSkinUrl;
    private  String previewImage;
    private boolean selected;

    public SkinInfo(String id, String title, String bgColor, String textColor,
            String androidZipName, String androidSkinUrl, String previewImage) {
        this.id = id;
        this.title = title;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.androidZipName = androidZipName;
        this.androidSkinUrl = androidSkinUrl;
        this.previewImage = previewImage;
    }

    @Generated(hash = 290513230)
    public SkinInfo(String id, String title, String bgColor, String textColor,
            String androidZipName, String androidSkinUrl, String previewImage,
            boolean selected) {
        this.id = id;
        this.title = title;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.androidZipName = androidZipName;
        this.androidSkinUrl = androidSkinUrl;
        this.previewImage = previewImage;
        this.selected = selected;
    }


    @Generated(hash = 603217716)
    public SkinInfo() {
    }

    public String getAndroidSkinUrl() {
        return this.androidSkinUrl;
    }

    public String getAndroidZipName() {
        return this.androidZipName;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public String getId() {
        return this.id;
    }

    public String getPreviewImage() {
        return this.previewImage;
    }

    public boolean getSelected() {
        return this.selected;
    }



    public String getTextColor() {
        return this.textColor;
    }


    public String getTitle() {
        return this.title;
    }


    public void setAndroidSkinUrl(String androidSkinUrl) {
        this.androidSkinUrl = androidSkinUrl;
    }

    public void setAndroidZipName(String androidZipName) {
        this.androidZipName = androidZipName;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
