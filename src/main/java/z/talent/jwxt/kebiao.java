/*
 * Plain holder of three strings, place, project and htmlsource, each with a getter and a setter
 * and no checks or other logic.
 */
package z.talent.jwxt;

public class kebiao {
    String place;
    String project;
    String htmlsource;
    public String getHtmlsource() {
        return htmlsource;
    }

    public String getPlace() {
        return place;
    }

    public String getProject() {
        return project;
    }

    public void setHtmlsource(String htmlsource) {
        this.htmlsource = htmlsource;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setProject(String project) {
        this.project = project;
    }
}
