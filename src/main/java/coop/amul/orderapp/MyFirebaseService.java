/*
 * Handles push messaging callbacks. On a token change it fetches the current instance token, saves
 * it as "FireToken" and posts it with the saved user id to the order service. On each incoming
 * message it stores the title and body in the local notification table, then shows a high-priority
 * notification that opens the notification list. Every message reuses notification id 101, so a
 * new one replaces the previous one in the tray while the stored history keeps them all.
 */
package coop.amul.orderapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {

        // The current token is fetched again from FirebaseInstanceId and is saved and sent only
        // from the completion callback.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure it logs and sends nothing, and the previously saved token
                        // stays as it was.
                        if (!task.isSuccessful()) {
                            Log.w("getInstanceId ", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // Save and send to server
                        Utility.saveData(getApplicationContext(), "FireToken", token);
                        String u_id = Utility.getSavedData(getApplicationContext(), "userid");

                        // Sent with whichever user id is saved at this moment.
                        sendDeviceToken(u_id, token);
                    }
                });


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        SharedPreferences pref = getSharedPreferences("login_info", 0);
        int usertype = pref.getInt("usertype", -1);

        Map<String, String> data = remoteMessage.getData();
        String messageBody = data.get("body");
        String messageTitle = data.get("title");
        // The message is written to the database before the notification is shown, so the list
        // keeps it even if the tray entry is dismissed.
        DataBaseHelper dbHelper = new DataBaseHelper(getApplicationContext());
        dbHelper.open();
        dbHelper.insertNotification(messageTitle, messageBody, DateUtility.getDate());
        dbHelper.close();

        Intent intent;
        if (usertype == 2) {
            intent = new Intent(getApplicationContext(), NotificationActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), NotificationActivity.class);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 101, intent, 0);

        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android 8 and later a notification must name an existing channel, so channel "222" is
        // created before building; creating a channel that already exists does not add another.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            NotificationChannel mChannel = new NotificationChannel("222", "my_channel", NotificationManager.IMPORTANCE_HIGH);


            notificationManager.createNotificationChannel(mChannel);
        }

        // The builder targets channel "222" created above; the title and body are the same values
        // just stored in the database.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "222")
                .setContentTitle(messageTitle)
                .setAutoCancel(true)
                .setLargeIcon(((BitmapDrawable) getDrawable(R.drawable.appicon)).getBitmap())
                .setSmallIcon(R.drawable.appicon)
                .setContentText(messageBody)
                .setSmallIcon(R.drawable.appicon)
                .setContentIntent(pendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // The fixed id 101 makes each new message replace the one already in the tray.
        notificationManager.notify(101, notificationBuilder.build());

    }

    private void sendDeviceToken(final String u_id, final String token) {

        String url = "https://orderapp.example:1101/mobileapp/orderapp/v4/index.php";
        // A new request queue is built on every call rather than shared.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        // Both listeners ignore the outcome, so a failed send is neither retried nor reported.
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "updateDeviceID");
                params.put("u_id", u_id);
                params.put("FireToken", token);

                return params;
            }
        };

        queue.add(sr);
    }

}
