/*
 * Shows stored push notifications in a list: on creation it reads every row of the notification
 * table into NotificationVO objects and binds them to the ListView through NotificationAdapter.
 * The database must be created before the read, and the view found before the adapter is bound,
 * which is the order onCreate follows. The Home button and Back both open the dashboard and finish
 * this screen.
 */
package coop.amul.orderapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import coop.amul.orderapp.VO.NotificationVO;
import coop.amul.orderapp.adapter.NotificationAdapter;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {

    private ArrayList<NotificationVO> arrayNotification;
    private DataBaseHelper dataBaseHelper;
    private ListView lvNotification;
    private NotificationAdapter mNotificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);


        initDatabase();
        init();
        getNotificationData();
    }

    private void initDatabase() {
        dataBaseHelper = new DataBaseHelper(this);
    }

    private void init() {
        lvNotification = findViewById(R.id.lvNotification);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the Home item is handled here; any other item returns false.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.reDirectDashboard();
                return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this screen, and the redirect then starts the dashboard.
        super.onBackPressed();
        reDirectDashboard();
    }

    private void reDirectDashboard() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        startActivity(intent);
        finish();
    }

    /*
     * Get All Notification
     * */
    private void getNotificationData() {

        arrayNotification = new ArrayList<>();

        // The database is opened only for this read and closed before binding, with the cursor
        // closed first.
        dataBaseHelper.open();
        Cursor c = dataBaseHelper.getNotification();
        // A null or empty cursor leaves the list empty, and the adapter is still set, so the
        // screen shows an empty list.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            for (int notification = 0; notification < c.getCount(); notification++) {

                String noti_title = c.getString(c.getColumnIndex("noti_title"));
                String noti_body = c.getString(c.getColumnIndex("noti_body"));
                String noti_date = c.getString(c.getColumnIndex("noti_date"));

                arrayNotification.add(new NotificationVO(noti_title, noti_body, noti_date));

                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }
        dataBaseHelper.close();
        setAdapter();
    }

    private void setAdapter() {

        mNotificationAdapter = new NotificationAdapter(this, arrayNotification);
        lvNotification.setAdapter(mNotificationAdapter);
    }

}
