/*
 * Home-screen widget provider that shows today's class text from the "rs" preferences and opens
 * MainActivity when its R.id.refre view is tapped. onUpdate opens the preferences into a field and
 * then calls updateAppWidget once per widget id, so updateAppWidget relies on onUpdate having set
 * that field first. The Monday-to-Friday text comes from keys class1 to class5, which
 * KebiaoActivity.load writes. A tap sends a PREV broadcast, and onReceive turns it into an
 * activity start.
 */
package layout;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;

import z.talent.main.MainActivity;
import z.talent.pycx.R;

/**
 * Implementation of App Widget functionality.
 */
public class supershow extends AppWidgetProvider {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Fallback text used when a weekday's key has never been written, for example before a
     * timetable has been loaded once in the app.
     */
    String resultstr = "暂时无法提供课表，请进入app我的课表查询一次";
    void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        Calendar calendar = Calendar.getInstance();
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        Log.d("ddd", ""+week);

        // Only Monday to Friday have a branch below, so this text stays on Saturday and Sunday.
        String show = "没课";

        if(week == Calendar.MONDAY) {
            show = sharedPreferences.getString("class1", resultstr);
            // Each "<--->" marker is removed and each doubled CRLF becomes one newline; replaceAll
            // takes a regex, and these strings contain no special characters, so they match
            // literally.
            show = show.replaceAll("<--->","").replaceAll("\r\n\r\n","\n");
        }
        else if(week == Calendar.TUESDAY) {
            show = sharedPreferences.getString("class2", resultstr);
            show = show.replaceAll("<--->","").replaceAll("\r\n\r\n","\n");
        }
        else if(week == Calendar.WEDNESDAY) {
            show = sharedPreferences.getString("class3", resultstr);
            show = show.replaceAll("<--->","").replaceAll("\r\n\r\n","\n");
        }
        else if(week == Calendar.THURSDAY) {
            show = sharedPreferences.getString("class4", resultstr);
            show = show.replaceAll("<--->","").replaceAll("\r\n\r\n","\n");
        }
        else if(week == Calendar.FRIDAY) {
            show = sharedPreferences.getString("class5", resultstr);
            // Friday's text also has each "</" removed before the newline cleanup.
            show = show.replaceAll("<--->","").replaceAll("</","").replaceAll("\r\n\r\n","\n");
        }

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.supershow);

        views.setTextViewText(R.id.classshow, show);
        Intent intent = new Intent("PREV");
        // Uses request code 0 and no flags; onReceive checks only the PREV action.
        PendingIntent pp = PendingIntent.getBroadcast(context, 0, intent, 0);
        //添加PendingIntent对象到views
        views.setOnClickPendingIntent(R.id.refre, pp);
        appWidgetManager.updateAppWidget(appWidgetId,views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        sharedPreferences = context.getSharedPreferences("rs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }


    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);

        // The receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // MainActivity from here.
        if ("PREV".equals(intent.getAction()))
            context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
