/*
 * Copies the app's SQLite file out to a folder on external storage and copies a named backup back
 * into a given directory. backupDb and restore run independently and use different folders,
 * OrderApp for writing and OrderAppDB for reading. The private copy helper moves a whole file
 * through NIO channels in one transfer.
 */
package coop.amul.orderapp.Utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class DbBackupRestore {

    private final static String TAG = "DBBACKUP";

    /**
     * Builds the source path by plain concatenation, so packageName must be a directory path
     * ending in a separator. For example, "/data/data/x/databases/" gives
     * "/data/data/x/databases/OrderApp.db". dbName only names the backup file. When the storage
     * root isn't writable, nothing happens and no error is raised.
     */
    public static void backupDb(String packageName, String dbName)
            throws IOException {

        if (Environment.getExternalStorageDirectory().canWrite()) {
            String currentDBPath = packageName + "OrderApp.db";
            // The backup goes to the OrderApp folder under the storage root, made when missing.
            String backupDBPath = Environment.getExternalStorageDirectory() + File.separator + "OrderApp" + File.separator;
            new File(backupDBPath).mkdirs();
            backupDBPath = backupDBPath + dbName;
            Log.i(TAG, "Current DB path :" + currentDBPath);
            Log.i(TAG, "Backup DB path :" + backupDBPath);
            File currentDB = new File(currentDBPath);
            File backupDB = new File(backupDBPath);
            // An older backup is deleted first, so if the source is then missing, the method
            // leaves no backup behind.
            if (backupDB.exists())
                backupDB.delete();
            if (currentDB.exists()) {
                copy(currentDB, backupDB);
            }
        }

    }

    /**
     * Copies OrderAppDB/dbNameToRestoreFrom into path under the same file name. Returns true once
     * copied, and false when the source is missing or any I/O step fails.
     */
    public static boolean restore(String path, String dbNameToRestoreFrom) {
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                // mkdir creates only the last folder level, so the parent folders of path must
                // already exist.
                dir.mkdir();
            }
            String outFileName = dbNameToRestoreFrom;
            String inFileName = dbNameToRestoreFrom;
            // The backup is looked up in the OrderAppDB folder under the storage root.
            File f = new File(Environment.getExternalStorageDirectory(), "OrderAppDB");
            boolean exists = (new File(f, "/" + inFileName)).exists();
            System.out.println("directory exists on SDCard = " + exists);
            if (exists) {
                // The target in path is opened only once the source is known to exist.
                FileOutputStream output = new FileOutputStream(new File(dir, outFileName));
                InputStream input = new FileInputStream(f.getPath()
                        + "/" + inFileName);
                byte[] buffer = new byte[2 * 1024];
                int length;
                // Copies 2 KB at a time until read returns no more bytes.
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                output.flush();
                output.close();
                input.close();
                return true;
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the whole of src into dst starting at position 0; the finally block closes whichever
     * channels were opened.
     */
    private static void copy(File src, File dst) throws FileNotFoundException, IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // if no exception then transfer data
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }
}
