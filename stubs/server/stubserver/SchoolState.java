// Stand-in for the school's web service, for tests and the start command:
// the in-memory state (read from seed.json) and the answers of /index.php?m=M&a=A.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SchoolState {

    static class School {
        String id, the_name, status, ordid, the_host;
    }

    static class Ad {
        String title, content;
    }

    static class Update {
        int versionCode;
        String versionName, downloadUrl, updateLog;
    }

    static class Member {
        String id, login_name, password, real_name, sex, call_name, img, address, pupil_id;
        int type; // 1 teacher, 2 parent
    }

    static class Pupil {
        String id, name, poll_code, group_id;
    }

    static class Group {
        String id, long_name, kind; // kind "teacher" or "parents"
        List<String> teachers = new ArrayList<>();
    }

    static class News {
        String id, title, member_name, creat_time, img, content;
    }

    static class Notice {
        String id, sender, title, content, img, send_time;
        List<String> receivers = new ArrayList<>();
        List<String> read = new ArrayList<>();
    }

    String app_name;
    List<School> schools = new ArrayList<>();
    List<String> welcome = new ArrayList<>();
    Map<String, Ad> ads = new LinkedHashMap<>();
    Update update;
    List<String> call_names = new ArrayList<>();
    List<Member> members = new ArrayList<>();
    List<Pupil> pupils = new ArrayList<>();
    List<Group> groups = new ArrayList<>();
    List<News> news = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();

    /** One request: its text fields, its (first) file part and the Host asked. */
    static class Request {
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName;
        byte[] fileBytes;
        String upload = ""; // "/upload/NAME" once the server has kept the file part
        String host = "127.0.0.1";

        String get(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }

        /** Upload path of the file part, or "" when there was none. */
        String file() {
            return upload;
        }

        String url(String path) {
            if (path == null || path.isEmpty() || path.startsWith("http")) {
                return path == null ? "" : path;
            }
            return "http://" + host + path;
        }
    }

    /** Answers one /index.php call; the reply is a map that the server writes as JSON. */
    Map<String, Object> handle(String m, String a, Request r) {
        switch (m + "." + a) {
            case "school.get_school_list": return schoolList();
            case "ad.index": return welcomeAd(r);
            case "ad.get_ad_new_detail": return adDetail("news");
            case "ad.get_ad_notice_detail": return adDetail("notice");
            case "setting.get_app_name": return ok(List.of(row("data", app_name)));
            case "member.login": return login(r);
            case "member.update_pwd_by_old": return updatePwdByOld(r);
            case "member.update_pwd": return updatePwd(r);
            case "member.register": return register(r);
            case "member.get_call_name_list": return callNames();
            case "member.get_teacher_list": return teacherList(r);
            case "member.get_list_by_group_id": return groupMembers(r);
            case "item_cate.get_list_parents": return groupsOf(r, "parents");
            case "item_cate.get_list_teacher": return groupsOf(r, "teacher");
            case "news.get_list": return newsList(r);
            case "news.get_detail": return newsDetail(r);
            case "notice.get_list": return noticeList(r, false);
            case "notice.get_list_not_read": return noticeList(r, true);
            case "notice.get_detail": return noticeDetail(r);
            case "notice.send_to_member": return sendToMember(r);
            case "notice.send_to_group": return sendToGroup(r);
            default: return fail("未知接口: m=" + m + "&a=" + a);
        }
    }

    // ---- replies

    static Map<String, Object> ok(List<?> list) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Flag", 1);
        reply.put("List", list);
        return reply;
    }

    static Map<String, Object> okModel(Map<String, Object> model) {
        Map<String, Object> reply = ok(List.of(model));
        reply.put("Model", model);
        return reply;
    }

    static Map<String, Object> okMsg(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Flag", 1);
        reply.put("Msg", msg);
        return reply;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Flag", 0);
        reply.put("Msg", msg);
        return reply;
    }

    static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            row.put((String) keysAndValues[i], v == null ? "" : v);
        }
        return row;
    }

    // ---- lookups

    Member member(String id) {
        for (Member m : members) {
            if (m.id.equals(id)) return m;
        }
        return null;
    }

    Member memberByLogin(String loginName) {
        for (Member m : members) {
            if (m.login_name.equals(loginName)) return m;
        }
        return null;
    }

    Group group(String id) {
        for (Group g : groups) {
            if (g.id.equals(id)) return g;
        }
        return null;
    }

    Pupil pupil(String id) {
        for (Pupil p : pupils) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }

    /** The members of a group: its teachers for a teacher group, the pupils' parents for a class. */
    List<Member> membersOf(Group g) {
        List<Member> list = new ArrayList<>();
        for (Member m : members) {
            Pupil p = m.type == 2 ? pupil(m.pupil_id) : null;
            boolean in = "teacher".equals(g.kind) ? g.teachers.contains(m.id)
                    : p != null && g.id.equals(p.group_id);
            if (in) list.add(m);
        }
        return list;
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    // ---- directory, ads, setting

    Map<String, Object> schoolList() {
        List<School> sorted = new ArrayList<>(schools);
        sorted.sort(Comparator.comparingInt(s -> toInt(s.ordid, 0)));
        List<Object> list = new ArrayList<>();
        for (School s : sorted) {
            list.add(row("id", s.id, "the_name", s.the_name, "status", s.status, "ordid", s.ordid, "the_host", s.the_host));
        }
        return ok(list);
    }

    Map<String, Object> welcomeAd(Request r) {
        if (welcome.isEmpty()) return fail("暂无广告");
        List<Object> list = new ArrayList<>();
        for (String img : welcome) {
            list.add(row("extimg", r.url(img)));
        }
        return ok(list);
    }

    Map<String, Object> adDetail(String key) {
        Ad ad = ads.get(key);
        if (ad == null) return fail("暂无广告");
        return okModel(row("title", ad.title, "content", ad.content));
    }

    // ---- members

    Map<String, Object> memberRow(Member m, Request r) {
        return row("id", m.id, "real_name", m.real_name, "long_tel", m.login_name, "img", r.url(m.img),
                "call_name", m.call_name, "sex", m.sex);
    }

    Map<String, Object> login(Request r) {
        Member m = memberByLogin(r.get("login_name"));
        if (m == null) return fail("用户不存在");
        if (!m.password.equals(r.get("password"))) return fail("密码错误");
        if (m.type != toInt(r.get("member_type"), 0)) return fail(m.type == 1 ? "该账号是教师账号" : "该账号是家长账号");
        Map<String, Object> info = memberRow(m, r);
        info.put("login_name", m.login_name);
        info.put("member_type", String.valueOf(m.type));
        return ok(List.of(info));
    }

    Map<String, Object> updatePwdByOld(Request r) {
        Member m = memberByLogin(r.get("login_name"));
        if (m == null) return fail("用户不存在");
        if (!m.password.equals(r.get("password"))) return fail("原密码错误");
        if (r.get("new_password").isEmpty()) return fail("新密码不能为空");
        m.password = r.get("new_password");
        return okMsg("修改成功");
    }

    Map<String, Object> updatePwd(Request r) {
        Member m = memberByLogin(r.get("login_name"));
        if (m == null || m.type != 2) return fail("用户不存在");
        Pupil p = pupil(m.pupil_id);
        if (p == null || !p.name.equals(r.get("student_name")) || !p.poll_code.equals(r.get("poll_code"))) {
            return fail("学生姓名或注册码错误");
        }
        if (r.get("new_password").isEmpty()) return fail("新密码不能为空");
        m.password = r.get("new_password");
        return okMsg("修改成功");
    }

    Map<String, Object> register(Request r) {
        String phone = r.get("member_phone");
        if (phone.isEmpty()) return fail("手机号不能为空");
        if (r.get("password").isEmpty()) return fail("密码不能为空");
        Pupil pupil = null;
        for (Pupil p : pupils) {
            if (p.name.equals(r.get("student_name")) && p.poll_code.equals(r.get("poll_code"))) pupil = p;
        }
        if (pupil == null) return fail("学生姓名或注册码错误");
        if (memberByLogin(phone) != null) return fail("该手机号已注册");
        Member m = new Member();
        m.id = nextId(members.stream().map(x -> x.id).toList());
        m.type = 2;
        m.login_name = phone;
        m.password = r.get("password");
        m.call_name = r.get("call_name");
        m.real_name = pupil.name + m.call_name;
        m.sex = "";
        m.address = r.get("address");
        m.pupil_id = pupil.id;
        m.img = r.file();
        members.add(m);
        return okMsg("注册成功");
    }

    static String nextId(List<String> ids) {
        int max = 0;
        for (String id : ids) max = Math.max(max, toInt(id, 0));
        return String.valueOf(max + 1);
    }

    Map<String, Object> callNames() {
        List<Object> list = new ArrayList<>();
        for (String c : call_names) list.add(row("call_name", c));
        return ok(list);
    }

    /** A teacher sees the other teachers; a parent sees the teachers of the pupil's class. */
    Map<String, Object> teacherList(Request r) {
        Member me = member(r.get("member_id"));
        if (me == null) return fail("用户不存在");
        Pupil p = me.type == 2 ? pupil(me.pupil_id) : null;
        Group cls = p == null ? null : group(p.group_id);
        String keyword = r.get("keyword");
        List<Object> list = new ArrayList<>();
        for (Member m : members) {
            boolean visible = m.type == 1 && !m.id.equals(me.id)
                    && (me.type == 1 || cls != null && cls.teachers.contains(m.id));
            if (visible && m.real_name.contains(keyword)) list.add(memberRow(m, r));
        }
        return ok(list);
    }

    Map<String, Object> groupMembers(Request r) {
        Group g = group(r.get("group_id"));
        if (g == null) return fail("分组不存在");
        List<Object> list = new ArrayList<>();
        for (Member m : membersOf(g)) list.add(memberRow(m, r));
        return ok(list);
    }

    /** Groups of one kind that a member belongs to (a class group holds its teachers and its pupils' parents). */
    Map<String, Object> groupsOf(Request r, String kind) {
        Member me = member(r.get("member_id"));
        if (me == null) return fail("用户不存在");
        List<Object> list = new ArrayList<>();
        for (Group g : groups) {
            boolean mine = g.teachers.contains(me.id) || membersOf(g).contains(me);
            if (kind.equals(g.kind) && mine) list.add(row("id", g.id, "long_name", g.long_name));
        }
        return ok(list);
    }

    // ---- news

    Map<String, Object> newsRow(News n, Request r) {
        return row("id", n.id, "title", n.title, "member_name", n.member_name, "creat_time", n.creat_time,
                "img", r.url(n.img), "content", n.content);
    }

    Map<String, Object> newsList(Request r) {
        List<News> sorted = new ArrayList<>(news);
        sorted.sort(Comparator.comparing((News n) -> n.creat_time).reversed());
        int top = toInt(r.get("top"), sorted.size());
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < sorted.size() && i < top; i++) list.add(newsRow(sorted.get(i), r));
        return ok(list);
    }

    Map<String, Object> newsDetail(Request r) {
        for (News n : news) {
            if (n.id.equals(r.get("news_id"))) return okModel(newsRow(n, r));
        }
        return fail("新闻不存在");
    }

    // ---- notices

    String names(List<String> ids, boolean read, Notice n) {
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            Member m = member(id);
            if (m != null && (n == null || n.read.contains(id) == read)) names.add(m.real_name);
        }
        return String.join(",", names);
    }

    /** The member's notices, newest (highest id) first, paged; unreadOnly lists all unread ones. */
    Map<String, Object> noticeList(Request r, boolean unreadOnly) {
        Member me = member(r.get("member_id"));
        if (me == null) return fail("用户不存在");
        List<Notice> mine = new ArrayList<>();
        for (Notice n : notices) {
            if (n.receivers.contains(me.id) && !(unreadOnly && n.read.contains(me.id))) mine.add(n);
        }
        mine.sort(Comparator.comparingInt((Notice n) -> toInt(n.id, 0)).reversed());
        int from = 0;
        int to = mine.size();
        if (!unreadOnly) {
            int size = Math.max(1, toInt(r.get("page_size"), 10));
            int page = Math.max(1, toInt(r.get("page_index"), 1));
            from = Math.min(mine.size(), (page - 1) * size);
            to = Math.min(mine.size(), from + size);
        }
        List<Object> list = new ArrayList<>();
        for (Notice n : mine.subList(from, to)) {
            Member sender = member(n.sender);
            list.add(row("id", n.id, "title", n.title, "member_id", n.sender,
                    "member_name", sender == null ? "" : sender.real_name, "send_time", n.send_time,
                    "the_content", n.content, "img", r.url(n.img), "is_read", n.read.contains(me.id) ? "1" : "0",
                    "have_read_person", names(n.receivers, true, n), "not_read_person", names(n.receivers, false, n)));
        }
        return ok(list);
    }

    /** One notice for its sender or a receiver; a receiver's reading marks it read. */
    Map<String, Object> noticeDetail(Request r) {
        Notice n = null;
        for (Notice x : notices) {
            if (x.id.equals(r.get("notice_id"))) n = x;
        }
        if (n == null) return fail("通知不存在");
        Member me = member(r.get("member_id"));
        if (me == null) return fail("用户不存在");
        if (!n.sender.equals(me.id) && !n.receivers.contains(me.id)) return fail("无权查看该通知");
        if (n.receivers.contains(me.id) && !n.read.contains(me.id)) n.read.add(me.id);
        Member sender = member(n.sender);
        return okModel(row("id", n.id, "title", n.title, "member_name", sender == null ? "" : sender.real_name,
                "member_tel", sender == null ? "" : sender.login_name, "send_time", n.send_time, "addtime", n.send_time,
                "the_content", n.content, "img", r.url(n.img), "receiver", names(n.receivers, true, null),
                "is_read", n.receivers.contains(me.id) ? "1" : ""));
    }

    Map<String, Object> sendToMember(Request r) {
        List<String> to = new ArrayList<>();
        for (String id : r.get("receiver").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (member(id.trim()) == null) return fail("接收人不存在: " + id.trim());
            if (!to.contains(id.trim())) to.add(id.trim());
        }
        return send(r, to);
    }

    Map<String, Object> sendToGroup(Request r) {
        Group g = group(r.get("group_id"));
        if (g == null) return fail("分组不存在");
        List<String> to = new ArrayList<>();
        for (Member m : membersOf(g)) {
            if (!m.id.equals(r.get("member_id"))) to.add(m.id);
        }
        return send(r, to);
    }

    Map<String, Object> send(Request r, List<String> to) {
        Member sender = member(r.get("member_id"));
        if (sender == null) return fail("用户不存在");
        String content = r.get("content");
        if (content.isEmpty()) return fail("内容不能为空");
        if (to.isEmpty()) return fail("没有接收人");
        Notice n = new Notice();
        n.id = nextId(notices.stream().map(x -> x.id).toList());
        n.sender = sender.id;
        n.title = content.length() > 20 ? content.substring(0, 20) : content;
        n.content = content;
        n.img = r.file();
        n.send_time = now();
        n.receivers.addAll(to);
        notices.add(n);
        return okMsg("发送成功");
    }
}
