package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身的内存数据: 从 stub-seed.json (后台录入的数据) 开始, App 发来的都加进来.
 * 字段名与 App 的 bean 字段名一致, 列表和表都是 public, 测试可直接读取.
 */
public class Store {

    /** 隐患状态 (cureestate / currState): 1 整改中(已接收), 2 治理中, 3 违法行为, 4 待评价, 5 已完成 */
    public static final String[] STATE_NAMES = {"", "整改中", "治理中", "违法行为", "待评价", "已完成"};

    public List<User> users = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<String> banners = new ArrayList<>();
    public List<Hazard> hazards = new ArrayList<>();
    public List<Rating> ratings = new ArrayList<>();
    public List<Point> points = new ArrayList<>();
    public List<Feedback> feedback = new ArrayList<>();
    /** 上传和生成的文件: 文件名 -> 内容 */
    public transient Map<String, byte[]> files = new LinkedHashMap<>();
    /** 短信网关发出的验证码: 手机号 -> 验证码 */
    public transient Map<String, String> smsCodes = new HashMap<>();

    public static class User {
        public int ids;
        public String user_NAME;
        public String user_PHONE;
        public String usrr_PASSWORD;
        public String user_HEADIMG;
        public String user_ADDRESS;
        public String user_REGISTER;
    }

    /** 公告; ico 以 "/" 开头, 在 /snapShot/files 下 */
    public static class Notice {
        public int id;
        public String bt;
        public String nr;
        public String sj;
        public String ico;
        public int dianzhan;
    }

    public static class Hazard {
        public int ids;
        public String userid;
        public String bt;
        public String nr;
        public String address;
        public String user_AREA;
        public String sj;
        public String ico;
        /** 照片文件名, 有录音时还有 .wav 文件名 */
        public List<String> imgs = new ArrayList<>();
        /** 当前状态, 见 STATE_NAMES */
        public int state;
        public List<Progress> progress = new ArrayList<>();
        /** 处理单位的反馈, 未反馈时为 null */
        public Reply reply;
    }

    public static class Progress {
        public int cureestate;
        public String reamk;
        public String shijian;
        public String statestr;
    }

    public static class Reply {
        public String FEEDBACK_INFO = "";
        public String DEPT_NAME = "";
        public String RECTIFICATION = "";
        public String SUDEHIDDENDANGER = "";
        public String ZHENGGAI = "";
        public String REAMK = "";
        public String STATE = "";
        /** 整改照片文件名 */
        public List<String> imgs = new ArrayList<>();
    }

    public static class Rating {
        public int yihuanid;
        public String userid;
        public String chulisudu;
        public String zhenggaidaowei;
        public String fankuijishi;
        public String reamk;
        public String zhenggaineirong;
        public String pingjiatime;
    }

    public static class Point {
        public String uid;
        public String jifen;
        public String jifentime;
        public String laiyuan;
    }

    public static class Feedback {
        public String userid;
        public String content;
        public String time;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public User user(String ids) {
        for (User u : users) {
            if (String.valueOf(u.ids).equals(ids)) {
                return u;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) {
            if (phone != null && (phone.equals(u.user_PHONE) || phone.equals(u.user_NAME))) {
                return u;
            }
        }
        return null;
    }

    public Hazard hazard(String ids) {
        for (Hazard h : hazards) {
            if (String.valueOf(h.ids).equals(ids)) {
                return h;
            }
        }
        return null;
    }

    public Notice notice(String id) {
        for (Notice n : notices) {
            if (String.valueOf(n.id).equals(id)) {
                return n;
            }
        }
        return null;
    }

    /** 隐患按上报时间倒序 (新的在前) */
    public List<Hazard> hazardsNewestFirst() {
        List<Hazard> list = new ArrayList<>(hazards);
        Collections.sort(list, (a, b) -> a.sj.equals(b.sj) ? b.ids - a.ids : b.sj.compareTo(a.sj));
        return list;
    }

    /** 进度按时间倒序, 当前状态在第一条 */
    public static List<Progress> progressNewestFirst(Hazard h) {
        List<Progress> list = new ArrayList<>(h.progress);
        Collections.reverse(list);
        Collections.sort(list, (a, b) -> b.shijian.compareTo(a.shijian));
        return list;
    }

    public void addProgress(Hazard h, int state, String statestr) {
        Progress p = new Progress();
        p.cureestate = state;
        p.reamk = STATE_NAMES[state];
        p.shijian = now();
        p.statestr = statestr;
        h.progress.add(p);
        h.state = state;
    }

    public Rating rating(int yihuanid) {
        for (Rating r : ratings) {
            if (r.yihuanid == yihuanid) {
                return r;
            }
        }
        return null;
    }
}
