// Stand-in for the AMap SDK (com.amap.api): the real map renders with native code and its location and search
// services ask AMap's servers, neither of which can be had here. The small place list that the search,
// geocode and input-tip stand-ins answer from, and that gives the location client its addresses. Not an SDK class.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    /** name|type|street|township|district|adcode|city|citycode|province|latitude|longitude */
    private static final String[] ROWS = {
            "科技园中区|公司企业|科技中二路1号|粤海街道|南山区|440305|深圳市|0755|广东省|22.5401|113.9466",
            "科技园公交站|交通设施服务|科技中一路|粤海街道|南山区|440305|深圳市|0755|广东省|22.5373|113.9480",
            "深南大道科技园路口|地名地址信息|深南大道|粤海街道|南山区|440305|深圳市|0755|广东省|22.5405|113.9445",
            "高新中一道餐厅|餐饮服务|高新中一道8号|粤海街道|南山区|440305|深圳市|0755|广东省|22.5420|113.9490",
            "科技园社区健康服务中心|医疗保健服务|科技中三路5号|粤海街道|南山区|440305|深圳市|0755|广东省|22.5356|113.9450",
            "高新园地铁站|交通设施服务|深南大道|粤海街道|南山区|440305|深圳市|0755|广东省|22.5408|113.9530",
            "科技园停车场|交通设施服务|科技南一路|粤海街道|南山区|440305|深圳市|0755|广东省|22.5330|113.9470",
            "深圳大学|科教文化服务|南海大道3688号|粤海街道|南山区|440305|深圳市|0755|广东省|22.5335|113.9310",
            "深圳湾体育中心|体育休闲服务|滨海大道3001号|粤海街道|南山区|440305|深圳市|0755|广东省|22.5190|113.9460",
            "海岸城购物中心|购物服务|文心五路33号|粤海街道|南山区|440305|深圳市|0755|广东省|22.5170|113.9360",
            "天安门广场|风景名胜|东长安街|东华门街道|东城区|110101|北京市|010|北京市|39.9031|116.3976",
            "王府井步行街|购物服务|王府井大街|东华门街道|东城区|110101|北京市|010|北京市|39.9140|116.4110",
            "北京站|交通设施服务|毛家湾胡同甲13号|建国门街道|东城区|110101|北京市|010|北京市|39.9028|116.4270",
            "国贸地铁站|交通设施服务|建国门外大街|建外街道|朝阳区|110105|北京市|010|北京市|39.9086|116.4605",
            "大望路地铁站|交通设施服务|建国路|建外街道|朝阳区|110105|北京市|010|北京市|39.9075|116.4760",
            "华贸中心|公司企业|建国路81号|建外街道|朝阳区|110105|北京市|010|北京市|39.9090|116.4790",
            "光谷东产业园|公司企业|高新大道|豹澥街道|洪山区|420111|武汉市|027|湖北省|30.5575|114.5035",
            "武汉站|交通设施服务|白云路|和平街道|洪山区|420111|武汉市|027|湖北省|30.6070|114.4240",
            "五角场|购物服务|淞沪路|五角场街道|杨浦区|310110|上海市|021|上海市|31.2990|121.5140",
            "上海火车站|交通设施服务|秣陵路303号|天目西路街道|静安区|310106|上海市|021|上海市|31.2500|121.4560",
            "天府软件园|公司企业|天府大道中段|桂溪街道|武侯区|510107|成都市|028|四川省|30.5445|104.0650",
            "成都东站|交通设施服务|邛崃山路333号|保和街道|成华区|510108|成都市|028|四川省|30.6290|104.1420",
    };
    private static List<Place> places;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            for (int i = 0; i < ROWS.length; i++) {
                // Ids are built from the row's index (B1000 for the first row, B1021 for the last)
                // rather than issued by AMap's servers, so inserting or reordering rows changes
                // the id of every place after that row.
                list.add(new Place("B" + (1000 + i), ROWS[i].split("\\|")));
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The place nearest to a point. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place p : all()) {
            if (best == null || p.distanceTo(lat, lng) < best.distanceTo(lat, lng)) {
                best = p;
            }
        }
        return best;
    }

    public static final class Place {
        public final String id, name, type, street, township, district, adCode, city, cityCode, province;
        public final double latitude, longitude;

        Place(String id, String[] f) {
            this.id = id;
            name = f[0];
            type = f[1];
            street = f[2];
            township = f[3];
            district = f[4];
            adCode = f[5];
            city = f[6];
            cityCode = f[7];
            province = f[8];
            latitude = Double.parseDouble(f[9]);
            longitude = Double.parseDouble(f[10]);
        }

        public double distanceTo(double lat, double lng) {
            return AMapUtils.distance(latitude, longitude, lat, lng);
        }

        /** Province, city, district, township and street, as an address is written. */
        public String address() {
            return province + (province.equals(city) ? "" : city) + district + township + street;
        }

        /** True when a city given by name, city code or area code is this place's city. */
        public boolean inCity(String c) {
            return c == null || c.isEmpty() || city.startsWith(c) || c.startsWith(city) || cityCode.equals(c)
                    || adCode.equals(c);
        }

        public PoiItem toPoiItem(LatLonPoint from) {
            PoiItem item = new PoiItem(id, new LatLonPoint(latitude, longitude), name, street);
            item.setProvinceName(province);
            item.setCityName(city);
            item.setCityCode(cityCode);
            item.setAdName(district);
            item.setAdCode(adCode);
            item.setBusinessArea(township);
            item.setTypeDes(type);
            if (from != null) {
                // The distance is the straight-line distance from AMapUtils, rounded to whole
                // metres, not a distance reported by AMap's servers.
                item.setDistance((int) Math.round(distanceTo(from.getLatitude(), from.getLongitude())));
            }
            return item;
        }
    }
}
