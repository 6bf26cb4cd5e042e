/*
 * Holds one helper's contact record as five strings, each with a plain getter and setter and no
 * checks; helpsend fills one from its form, and fields read as null until set.
 */
package z.talent.pycx;

public class helpmate{
    String cnum,qnum,sex,name,wnum;
    public void setcnum(String content){
        this.cnum = content;
    }
    public String getcnum(){
        return this.cnum;
    }
    public void setname(String name){
        this.name = name;
    }
    public String getname(){
        return this.name;
    }
    public void setqnum(String time){
        this.qnum = time;
    }
    public String getqnum(){
        return this.qnum;
    }
    public String getsex(){
        return this.sex;
    }
    public void setsex(String sex){
        this.sex = sex;
    }
    public void setwnum(String wnum){
        this.wnum = wnum;
    }
    public String getwnum(){
        return this.wnum;
    }
}
