/*
 * Shows a report that arrives in the launching intent as a title plus a serialized two-dimensional
 * string array, laid out in a table with fixed header row and column. onCreate sets the layout,
 * then getData deserializes the array into mReportData, bindView finds the table and setTable
 * attaches the inner adapter. The adapter reads mReportData directly, shifting every index by one
 * so that array row 0 and column 0 serve as the headers. Back navigation always goes to the
 * dashboard.
 */
package coop.amul.opderapp.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import coop.amul.orderapp.DashBoardActivity;
import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.ObjectSerializer;

public class Report_Display_Activity extends AppCompatActivity {
    /**
     * Callers must put the serialized report and its title under these two extra keys.
     */
    public static final String REPORT_DATA = "report_data";
    public static final String REPORT_TITLE = "report_title";
    TableFixHeaders table;
    private String mActivityTitle;
    private String[][] mReportData;
    private ActionBar mActionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        init();
    }

    /**
     * Reads the report from the intent, binds the table view and fills it.
     */
    private void init() {
        // getData must run before setTable, because the adapter's counts and cells read
        // mReportData.
        getData();
        bindView();
        setTable();
    }

    private void bindView() {
        table = findViewById(R.id.table);
    }

    private void initActionbar() {
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle(mActivityTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button only finishes this activity, unlike the back key, which opens the
        // dashboard.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }


    private void getData() {
        try {
            Bundle bundle = getIntent().getExtras();
            mActivityTitle = bundle.getString(REPORT_TITLE);
            String reportData = bundle.getString(REPORT_DATA);
            // If reading or deserializing throws, the error is only logged, and mReportData keeps
            // its previous value, null on first creation.
            mReportData = (String[][]) ObjectSerializer.deserialize(reportData);

        } catch (Exception e) {
            Log.e("Error", "Error", e);
        }
    }

    private void setTable() {
        table.setAdapter(new ReportTableAdapter(this));
    }
    @Override
    public void onBackPressed() {
        // Back starts the dashboard and finishes this activity, instead of returning to whatever
        // screen launched it.
        reDirectDashBoardActivity();

    }
    private void reDirectDashBoardActivity() {
        Intent i = new Intent(Report_Display_Activity.this, DashBoardActivity.class);
        startActivity(i);
        finish();
    }

    public class ReportTableAdapter extends BaseTableAdapter {

        private final Context context;
        private final LayoutInflater inflater;

        private final int header_height, width, height;

        public ReportTableAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            final Resources res = context.getResources();
            header_height = res.getDimensionPixelSize(R.dimen.table_header_width);
            width = res.getDimensionPixelSize(R.dimen.table_width);
            height = res.getDimensionPixelSize(R.dimen.table_height);
        }

        public Context getContext() {
            return context;
        }

        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            // A recycled view is reused as is, so the layout is inflated only when no view is
            // offered for reuse.
            if (convertView == null) {

                view = inflater.inflate(getLayoutResource(row, column), parent, false);
            } else {

                view = convertView;
            }
            final String text = getCellString(row, column);
            setText(view, text);
            return view;
        }

        private void setText(View layout, final String text) {
            final TextView textView = layout.findViewById(android.R.id.text1);
            textView.setText(text);
        }

        public String getCellString(int row, int column) {
            // The table asks for the header row and column as -1, so +1 maps them to array row 0
            // and column 0. Data cell (0, 0) reads array cell [1][1].
            return mReportData[row + 1][column + 1];
        }

        public int getLayoutResource(int row, int column) {
            final int layoutResource;
            // getItemViewType only ever returns 0 or 1, so the default branch is never reached.
            switch (getItemViewType(row, column)) {

                case 0:
                    layoutResource = R.layout.item_report_display_header;
                    break;

                case 1:
                    layoutResource = R.layout.item_report_display_data;
                    break;

                default:
                    throw new RuntimeException("wtf?");
            }
            return layoutResource;
        }

        @Override
        public int getWidth(int column) {
            return width;
        }

        @Override
        public int getHeight(int row) {
            // Row -1 is the fixed header row and gets its own height.
            if (row == -1)
                return header_height;
            else return height;
        }

        @Override
        public int getRowCount() {
            // Array row 0 is the header, so a 5-row array yields 4 data rows.
            return mReportData.length - 1;
        }

        @Override
        public int getColumnCount() {
            // Every row is assumed to be at least as long as row 0. A 4-column first row yields 3
            // data columns.
            return mReportData[0].length - 1;
        }

        @Override
        public int getItemViewType(int row, int column) {
            if (row < 0) {

                return 0;
            } else {
                return 1;
            }

        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType returns, so that recycled views are only
            // reused for cells of the same layout.
            return 2;
        }


    }
}
