package cor.com.modulePersonal.db.table;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;

/**
 * 节假日换肤数据存储表
 */
@Entity
public class HolidaySkinInfo {
   @Id
   private String id;
   private  Date effectBeginDate;
   private  Date effectEndDate;
    private  String title;
    private  String bgColor;
    private  String textColor;
    private  int guidePicNum;
    private  String androidSkinUrl;
    private  String androidZipName;
    @Generated(hash = 1396249030)
    public HolidaySkinInfo(String id, Date effectBeginDate, Date effectEndDate,
            String title, String bgColor, String textColor, int guidePicNum,
            String androidSkinUrl, String androidZipName) {
        this.id = id;
        this.effectBeginDate = effectBeginDate;
        this.effectEndDate = effectEndDate;
        this.title = title;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.guidePicNum = guidePicNum;
        this.androidSkinUrl = androidSkinUrl;
        this.androidZipName = androidZipName;
    }
    @Generated(hash = 1591747454)
    public HolidaySkinInfo() {
    }
    public String getId() {
        return this.id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public Date getEffectBeginDate() {
        return this.effectBeginDate;
    }
    public void setEffectBeginDate(Date effectBeginDate) {
        this.effectBeginDate = effectBeginDate;
    }
    public Date getEffectEndDate() {
        return this.effectEndDate;
    }
    public void setEffectEndDate(Date effectEndDate) {
        this.effectEndDate = effectEndDate;
    }
    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getBgColor() {
        return this.bgColor;
    }
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
    public String getTextColor() {
        return this.textColor;
    }
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
    public int getGuidePicNum() {
        return this.guidePicNum;
    }
    public void setGuidePicNum(int guidePicNum) {
        this.guidePicNum = guidePicNum;
    }
    public String getAndroidSkinUrl() {
        return this.androidSkinUrl;
    }
    public void setAndroidSkinUrl(String androidSkinUrl) {
        this.androidSkinUrl = androidSkinUrl;
    }
    public String getAndroidZipName() {
        return this.androidZipName;
    }
    public void setAndroidZipName(String androidZipName) {
        this.androidZipName = androidZipName;
    }
}
