/*
 * Plain data holder for one news item with six string fields, each exposed through a getter and
 * setter that store and return the value unchanged; unset fields read as null.
 */
package z.talent.pycx;

public class news {
    String username,content,imgurl,time,urldetail,project;
    public String getUsername() {
        return username;
    }
    public String getContent() {
        return content;
    }
    public String getImgurl() {
        return imgurl;
    }
    public String getTime() {
        return time;
    }
    public String getProject() { return project; }
    public String getUrldetail() {
        return urldetail;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public void setProject(String project) { this.project = project; }
    public void setUrldetail(String urldetail) { this.urldetail = urldetail; }
}
