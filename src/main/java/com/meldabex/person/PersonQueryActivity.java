/*
 * Shows one section of profile records, chosen by the integer command extra, and for some commands
 * lets the user edit those records and submit them for approval. onCreate builds the field list
 * with buildFieldSpecs; loadData posts a query, and the parser picked by sectionKinds turns the
 * JSON reply into ProfileSection objects in recordGroups, which renderGroups draws into container.
 * Tapping an editable row opens a text, date, single-choice or grouped-choice dialog that writes
 * into its ProfileEntry. The action-bar button either runs validateForm and submitEdit, or opens
 * another instance of this activity for a related command and reloads when that child returns
 * RESULT_OK. The approveType extra selects which of these flows applies, and approveStatus, set by
 * checkApproveState, decides which buttons updateControls shows.
 */
package com.meldabex.person;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import config.ApiConfig;
import com.meldabex.global.ComConvert;
import app.auth.UserInfo;
import app.menu.ProfileEntry;
import app.menu.ProfileField;
import app.menu.ProfileSection;
import imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state belongs to the instance: command, the edit and approve flags and the optional ids are
 * read once in onCreate. fieldSpecs must be filled before any parse method runs, because every
 * parser walks it to decide which keys to read. Two AsyncServiceRequest clients are kept so that
 * the data query and the approval-lookup or submit request each have their own isRunning guard and
 * do not block each other.
 */
public class PersonQueryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaces the action bar content with a custom layout that holds a back view, an action text
     * view and a title, and wires the two clickable views. It returns false and changes nothing
     * when the activity has no support action bar. The action text view's visibility and label are
     * set later by updateControls, so this method only decides what a click does in each mode.
     */
    private boolean setupActionBar(String title) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar == null) {
            return false;
        }
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        supportActionBar.setDisplayShowCustomEnabled(true);
        supportActionBar.setCustomView(2131492909);
        // Finishing without setResult leaves the result as RESULT_CANCELED, so a parent waiting on
        // request code 100 does not reload.
        supportActionBar.getCustomView().findViewById(2131296424).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonQueryActivity.this.finish();
            }
        });
        ((TextView) supportActionBar.getCustomView().findViewById(2131296432)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                Bundle bundle;
                int editCommand;
                // In edit mode the button saves. validateForm shows a toast and returns false at
                // the first broken rule, so nothing is posted until every check passes.
                if (PersonQueryActivity.this.editMode) {
                    if (!PersonQueryActivity.this.validateForm()) {
                        return;
                    }
                    PersonQueryActivity.this.submitEdit(PersonQueryActivity.this.command,
                            "\u6b63\u5728\u63d0\u4ea4\u4fee\u6539...");
                } else if (PersonQueryActivity.this.approveType == 2) {
                    // A history screen (approveType 2) maps its command to the matching
                    // pending-edit command and opens it with approve_type 1, so the child's
                    // parsers keep only records still awaiting approval. Example: command 30 opens
                    // 32 and command 42 opens 43. Any command outside the seven mapped ones makes
                    // the tap do nothing.
                    intent = new Intent(PersonQueryActivity.this, PersonQueryActivity.class);
                    bundle = new Bundle();
                    if (PersonQueryActivity.this.command == 30) {
                        editCommand = 32;
                    } else if (PersonQueryActivity.this.command == 31) {
                        editCommand = 33;
                    } else if (PersonQueryActivity.this.command == 34) {
                        editCommand = 35;
                    } else if (PersonQueryActivity.this.command == 36) {
                        editCommand = 37;
                    } else if (PersonQueryActivity.this.command == 42) {
                        editCommand = 43;
                    } else if (PersonQueryActivity.this.command == 38) {
                        editCommand = 39;
                    } else if (PersonQueryActivity.this.command != 40) {
                        return;
                    } else {
                        // Command 40 is the only history command that also passes remove_enable
                        // false; renderGroups and onClick read that flag when deciding where
                        // remove buttons appear and which rows respond to taps.
                        bundle.putBoolean("remove_enable", false);
                        editCommand = 41;
                    }
                    bundle.putInt("command", editCommand);
                    bundle.putBoolean("edit_enable", true);
                    bundle.putInt("approve_type", 1);
                    intent.putExtras(bundle);
                    // Request code 100 is the one onActivityResult checks, so this screen reloads
                    // once the child submits and returns RESULT_OK.
                    PersonQueryActivity.this.startActivityForResult(intent, 100);
                } else if (PersonQueryActivity.this.approveType == 3) {
                    // A view screen (approveType 3) maps its command to the direct-edit command
                    // and opens it with approve_type 0; for example command 13 opens 25 and
                    // command 6 opens 28. These seven view commands are the same ones onClick maps
                    // to history lists, and each has a non-empty ywclFunctions entry.
                    intent = new Intent(PersonQueryActivity.this, PersonQueryActivity.class);
                    bundle = new Bundle();
                    if (PersonQueryActivity.this.command == 13) {
                        editCommand = 25;
                    } else if (PersonQueryActivity.this.command == 14) {
                        editCommand = 26;
                    } else if (PersonQueryActivity.this.command == 21) {
                        editCommand = 27;
                    } else if (PersonQueryActivity.this.command == 2) {
                        editCommand = 23;
                    } else if (PersonQueryActivity.this.command == 19) {
                        editCommand = 29;
                    } else if (PersonQueryActivity.this.command == 5) {
                        editCommand = 24;
                    } else if (PersonQueryActivity.this.command != 6) {
                        return;
                    } else {
                        // In the child opened for command 6, remove_enable false makes rows of
                        // sections loaded from the server (status 0) ignore taps, and the remove
                        // button on sections without a title row appears only on sections with
                        // another status.
                        bundle.putBoolean("remove_enable", false);
                        editCommand = 28;
                    }
                    bundle.putInt("command", editCommand);
                    bundle.putBoolean("edit_enable", true);
                    bundle.putInt("approve_type", 0);
                    intent.putExtras(bundle);
                    PersonQueryActivity.this.startActivityForResult(intent, 100);
                }
            }
        });
        ((TextView) supportActionBar.getCustomView().findViewById(2131296434)).setText(title);
        return true;
    }

    /**
     * Two-level list adapter for grouped-choice fields: the constructor splits a flat option array
     * into group titles and child lists, and every getter reads those two lists by position. Each
     * call builds a new TextView through createLabel; convertView is not used.
     */
    public class ExpandableAdapter extends BaseExpandableListAdapter {
        /**
         * groupTitles and childTitles grow together in the constructor, so index g in one always
         * matches index g in the other.
         */
        private List<String> groupTitles = new ArrayList<>();
        private List<List<String>> childTitles = new ArrayList<>();
        private Context context;

        /**
         * Example with relationNames: its first entry begins with G, so that entry minus the
         * marker becomes group 0 and the next two entries become its children, until the next G
         * entry opens group 1. Entries before the first G entry have no list to join and are
         * dropped, so an array without any G entry yields zero groups.
         */
        ExpandableAdapter(Context context, String[] options) {
            this.context = context;
            List<String> children = null;
            // entries starting with "G" open a new group
            for (String option : options) {
                if (option.startsWith("G")) {
                    children = new ArrayList<>();
                    // substring(1) removes only the one-character marker, so the shown group title
                    // is the rest of the entry.
                    this.groupTitles.add(option.substring(1));
                    this.childTitles.add(children);
                } else if (children != null) {
                    children.add(option);
                }
            }
        }

        /**
         * Group and child rows share this one builder, so the two levels differ only in their text
         * and in the list's own handling of groups.
         */
        public TextView createLabel(String text) {
            TextView textView = new TextView(this.context);
            // The 36dp left padding indents children, and group titles use it too.
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setPadding(ComConvert.dip2px(this.context, 36.0f), ComConvert.dip2px(this.context, 10.0f),
                    ComConvert.dip2px(this.context, 10.0f), ComConvert.dip2px(this.context, 10.0f));
            textView.setText(text);
            return textView;
        }

        /**
         * Returns the option text itself; the child-click listener in onClick stores that text as
         * the field value.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.childTitles.get(groupPosition).get(childPosition);
        }

        /**
         * Ids are plain positions, which fits hasStableIds returning false.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return createLabel(this.childTitles.get(groupPosition).get(childPosition));
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.childTitles.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.groupTitles.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.groupTitles.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return createLabel(this.groupTitles.get(groupPosition));
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Children must report selectable, since the list only delivers clicks on enabled items
         * and the OnChildClickListener set in onClick would otherwise never run.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Returns whole years from date to today, never below 0. It starts from the difference of
     * calendar years and takes one off when today's month and day have not passed the birth month
     * and day. Example: born 2000-05-10 and today 2024-03-01 gives 24, then 23 because March comes
     * before May; today 2024-06-01 keeps 24. A date in the current or a later year returns 0 at
     * once. validateForm uses the result for the family-member age rules.
     */
    public int ageInYears(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(date);
        int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (years <= 0) {
            return 0;
        }
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        int birthDay = birth.get(Calendar.DAY_OF_MONTH);
        if (month < birthMonth || (month == birthMonth && day <= birthDay)) {
            years--;
        }
        return years < 0 ? 0 : years;
    }

    /**
     * Appends the field list for one command to fieldSpecs. Every parser, addBlankRecord,
     * renderGroups and the submit builders walk this list in order, so the order here is the row
     * order on screen and the key order in the submitted JSON. Nothing clears the list first, so
     * it is meant to run once, from onCreate. Commands without a case (0, 1, 16 and 17) leave it
     * empty; the parsers then add no section and the screen shows the empty-state layout.
     */
    public void buildFieldSpecs(int command) {
        switch (command) {
            // The number in these three-argument entries matches the type the parsers switch on;
            // type 0 is read with optString and shown as a plain label and value row.
            case 2:
                fieldSpecs.add(new ProfileField("psnname", "\u59d3\u540d", 0));
                fieldSpecs.add(new ProfileField("id", "\u516c\u6c11\u8eab\u4efd\u53f7\u7801", 0));
                fieldSpecs.add(new ProfileField("sex", "\u6027\u522b", 0));
                fieldSpecs.add(new ProfileField("birthdate", "\u51fa\u751f\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("nationality", "\u6c11\u65cf", 0));
                fieldSpecs.add(new ProfileField("joinworkdate", "\u53c2\u52a0\u5de5\u4f5c\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("joinsysdate", "\u8fdb\u5165\u7cfb\u7edf\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("marital", "\u5a5a\u59fb\u72b6\u51b5", 0));
                fieldSpecs.add(new ProfileField("health", "\u5065\u5eb7\u72b6\u51b5", 0));
                fieldSpecs.add(new ProfileField("nativeplace", "\u7c4d\u8d2f", 0));
                fieldSpecs.add(new ProfileField("birthplace", "\u51fa\u751f\u5730", 0));
                fieldSpecs.add(new ProfileField("domicileplace", "\u6237\u7c4d\u6240\u5728\u5730", 0));
                fieldSpecs.add(new ProfileField("polity", "\u653f\u6cbb\u9762\u8c8c", 0));
                break;
            case 3:
                fieldSpecs.add(new ProfileField("psncode", "\u4eba\u5458\u7f16\u7801", 0));
                fieldSpecs.add(new ProfileField("psnclname", "\u4eba\u5458\u7c7b\u522b", 0));
                fieldSpecs.add(new ProfileField("deptdocname", "\u6240\u5728\u90e8\u95e8", 0));
                fieldSpecs.add(new ProfileField("om_job_name", "\u5c97\u4f4d", 0));
                fieldSpecs.add(new ProfileField("jobsequence", "\u5c97\u4f4d\u5e8f\u5217", 0));
                fieldSpecs.add(new ProfileField("zylbname", "\u4e13\u4e1a\u7c7b\u522b", 0));
                fieldSpecs.add(new ProfileField("joblevel", "\u5c97\u4f4d\u804c\u7ea7", 0));
                fieldSpecs.add(new ProfileField("waseclv", "\u85aa\u6863", 0));
                fieldSpecs.add(new ProfileField("basicsalary_grade", "\u85aa\u7ea7\u5de5\u8d44\u7b49\u7ea7", 0));
                fieldSpecs.add(new ProfileField("basleavescore", "\u85aa\u7ea7\u5de5\u8d44\u79ef\u5206\u4f59\u5206", 0));
                fieldSpecs.add(new ProfileField("om_job_name_xxx", "\u4eba\u624d\u7b49\u7ea7", 0));
                break;
            case 4:
                // Combined row: the key lists two JSON keys joined by ';' and the label is a
                // format with one %s per key, which parseItemsList fills in. parseItemJson and
                // parseItemsArray have no branch for this type and skip it, which is why only list
                // commands use it.
                fieldSpecs.add(new ProfileField("begindate;enddate", "%s ~ %s", 4));
                fieldSpecs.add(new ProfileField("dutyname", "\u804c\u52a1\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("dutylevel", "\u804c\u52a1\u7ea7\u522b", 0));
                fieldSpecs.add(new ProfileField("dutycorp", "\u4efb\u804c\u5355\u4f4d", 0));
                fieldSpecs.add(new ProfileField("dutydept", "\u6240\u5728\u90e8\u95e8", 0));
                break;
            case 5:
                fieldSpecs.add(new ProfileField("begindate;enddate", "%s ~ %s", 4));
                fieldSpecs.add(new ProfileField("workcorp", "\u6240\u5728\u5355\u4f4d", 0));
                fieldSpecs.add(new ProfileField("workdept", "\u6240\u5728\u90e8\u95e8", 0));
                fieldSpecs.add(new ProfileField("workpost", "\u5c97\u4f4d", 0));
                fieldSpecs.add(new ProfileField("workjob", "\u5de5\u4f5c\u804c\u52a1\u60c5\u51b5", 0));
                fieldSpecs.add(new ProfileField("reterence", "\u8bc1\u660e\u4eba", 0));
                break;
            case 6:
                fieldSpecs.add(new ProfileField("begindate;enddate", "%s ~ %s", 4));
                fieldSpecs.add(new ProfileField("school", "\u5b66\u6821\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("major", "\u4e13\u4e1a", 0));
                fieldSpecs.add(new ProfileField("majortype", "\u6240\u5b66\u4e13\u4e1a\u7c7b\u522b", 0));
                fieldSpecs.add(new ProfileField("education", "\u5b66\u5386", 0));
                fieldSpecs.add(new ProfileField("degree", "\u5b66\u4f4d", 0));
                fieldSpecs.add(new ProfileField("studystatus", "\u5b66\u4e60\u5b8c\u6210\u60c5\u51b5", 0));
                fieldSpecs.add(new ProfileField("educationtype", "\u6559\u80b2\u7c7b\u522b", 0));
                break;
            case 7:
                fieldSpecs.add(new ProfileField("ctechname", "\u4e13\u4e1a\u6280\u672f\u8d44\u683c", 0));
                fieldSpecs.add(new ProfileField("dindate", "\u53d6\u5f97\u8d44\u683c\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("cenginfo", "\u8058\u4efb\u60c5\u51b5", 0));
                fieldSpecs.add(new ProfileField("ctechduty", "\u8058\u4efb\u804c\u52a1\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("dengbegin", "\u8058\u4efb\u8d77\u59cb\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("dengend", "\u8058\u4efb\u7ec8\u6b62\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("cengunit", "\u8058\u4efb\u5355\u4f4d", 0));
                break;
            case 8:
                fieldSpecs.add(new ProfileField("startdate;enddate", "%s ~ %s", 4));
                fieldSpecs.add(new ProfileField("trainname", "\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("hostunit", "\u4e3b\u529e\u5355\u4f4d", 0));
                fieldSpecs.add(new ProfileField("trainway", "\u57f9\u8bad\u65b9\u5f0f", 0));
                fieldSpecs.add(new ProfileField("result", "\u57f9\u8bad\u8003\u6838\u7ed3\u679c", 0));
                break;
            case 9:
                fieldSpecs.add(new ProfileField("jobname", "\u804c\u4e1a\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("joblevel", "\u9274\u5b9a\u7b49\u7ea7", 0));
                fieldSpecs.add(new ProfileField("jobdate", "\u9274\u5b9a\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("issuedate", "\u53d1\u8bc1\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("certificateno", "\u8bc1\u4e66\u7f16\u53f7", 0));
                fieldSpecs.add(new ProfileField("jobstatus", "\u5408\u683c\u72b6\u6001", 0));
                fieldSpecs.add(new ProfileField("engagejobname", "\u8058\u4efb\u804c\u4e1a\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("engagejoblevel", "\u8058\u4efb\u8d44\u683c\u7b49\u7ea7", 0));
                fieldSpecs.add(new ProfileField("engagejobstatus", "\u8058\u4efb\u72b6\u6001", 0));
                fieldSpecs.add(new ProfileField("engagedate", "\u8058\u4efb\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("dismissdate", "\u89e3\u8058\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("engageunit", "\u53d1\u8bc1\u673a\u6784", 0));
                break;
            case 10:
                fieldSpecs.add(new ProfileField("hierarchy", "\u4e13\u4e1a\u9886\u519b\u4eba\u624d\u5c42\u7ea7", 0));
                fieldSpecs.add(new ProfileField("category", "\u4e13\u4e1a\u9886\u519b\u4eba\u624d\u4e13\u4e1a\u7c7b\u522b", 0));
                fieldSpecs.add(new ProfileField("employunitname", "\u8058\u4efb\u5355\u4f4d\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("employdate", "\u8058\u4efb\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("employname", "\u8058\u4efb\u4e13\u5bb6\u804c\u52a1\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("employyear", "\u8058\u4efb\u5e74\u9650", 0));
                fieldSpecs.add(new ProfileField("yearscore", "\u5e74\u5ea6\u8003\u6838\u6210\u7ee9", 0));
                fieldSpecs.add(new ProfileField("employscore", "\u8058\u671f\u8003\u6838\u6210\u7ee9", 0));
                fieldSpecs.add(new ProfileField("state", "\u5f53\u524d\u72b6\u6001\u6807\u8bc6", 0));
                break;
            case 11:
                fieldSpecs.add(new ProfileField("category", "\u4eba\u624d\u7c7b\u522b", 0));
                fieldSpecs.add(new ProfileField("hierarchy", "\u4eba\u624d\u5c42\u7ea7", 0));
                fieldSpecs.add(new ProfileField("employinfo", "\u8058\u4efb\u60c5\u51b5", 0));
                fieldSpecs.add(new ProfileField("employname", "\u8058\u4efb\u4eba\u624d\u804c\u52a1\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("employbegindate", "\u8058\u4efb\u8d77\u59cb\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("employenddate", "\u8058\u4efb\u7ec8\u6b62\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("employunitname", "\u8058\u4efb\u5355\u4f4d", 0));
                fieldSpecs.add(new ProfileField("state", "\u5f53\u524d\u72b6\u6001\u6807\u8bc6", 0));
                break;
            case 12:
                fieldSpecs.add(new ProfileField("awardname", "\u5956\u52b1\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("commendlevel", "\u901a\u62a5\u8868\u5f70\u7ea7\u522b", 0));
                fieldSpecs.add(new ProfileField("honorlevel", "\u6388\u4e88\u8363\u8a89\u79f0\u53f7\u7ea7\u522b", 0));
                fieldSpecs.add(new ProfileField("awardpzdate", "\u5956\u52b1\u6279\u51c6\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("awardunit",
                        "\u5956\u52b1\u6279\u51c6\u673a\u6784\uff08\u6388\u4e88\u5355\u4f4d\uff09", 0));
                fieldSpecs.add(new ProfileField("awardcxdate", "\u5956\u52b1\u64a4\u9500\u65e5\u671f", 0));
                break;
            case 13:
                // Edit commands add a fourth number, the style bit set that renderGroups, onClick,
                // validateForm and the submit builders test. 64 hides these key fields on screen,
                // but they are still submitted, and buildEditArray or fillEditObject fill blank
                // pk_psnbasdoc and pk_psndoc from the session.
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                // Here the relation is a type 3 row, which renderGroups draws as the section
                // title. 136 is 128 plus 8: required, and picked from the grouped relationNames
                // list through ExpandableAdapter.
                fieldSpecs.add(new ProfileField("groupdef1", "\u4e0e\u672c\u4eba\u5173\u7cfb", 3, 136, relationNames));
                // 129 is 128 plus 1, a required text field. The next lines use 2 for an optional
                // date and 1 for an optional text field.
                fieldSpecs.add(new ProfileField("mem_name", "\u59d3\u540d", 0, 129));
                fieldSpecs.add(new ProfileField("mem_birthday", "\u51fa\u751f\u65e5\u671f", 0, 2));
                fieldSpecs.add(new ProfileField("mem_corp", "\u5de5\u4f5c\u5355\u4f4d", 0, 1));
                fieldSpecs.add(new ProfileField("mem_job", "\u804c\u52a1/\u804c\u4e1a", 0, 1));
                // 4 with a flat option array gives a single-choice dialog; 132, as used for
                // psnstatus, adds the required bit to it.
                fieldSpecs.add(new ProfileField("politics", "\u653f\u6cbb\u9762\u8c8c", 0, 4, politicalStatuses));
                fieldSpecs.add(new ProfileField("nation", "\u6c11\u65cf", 0, 64));
                fieldSpecs.add(new ProfileField("psnstatus", "\u4eba\u5458\u73b0\u72b6", 0, 132, employmentStatuses));
                break;
            case 14:
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("address", "\u5bb6\u5ead\u4f4f\u5740", 0, 129));
                fieldSpecs.add(new ProfileField("zipcode", "\u90ae\u653f\u7f16\u7801", 0, 1));
                fieldSpecs.add(new ProfileField("officephone", "\u529e\u516c\u7535\u8bdd", 0, 1));
                fieldSpecs.add(new ProfileField("mobilephone", "\u79fb\u52a8\u7535\u8bdd", 0, 1));
                break;
            case 15:
                fieldSpecs.add(new ProfileField("colname", "\u5b57\u6bb5\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("colvalue", "\u5b57\u6bb5\u503c", 0));
                fieldSpecs.add(new ProfileField("dispname", "\u663e\u793a\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("showorder", "\u6392\u5217\u5e8f\u53f7", 0));
                fieldSpecs.add(new ProfileField("isshow", "\u662f\u5426\u663e\u793a", 0));
                break;
            case 18:
                fieldSpecs.add(new ProfileField("cjname", "\u60e9\u6212\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("cjpzdate", "\u60e9\u6212\u6279\u51c6\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("cjpzunit", "\u60e9\u6212\u6279\u51c6\u673a\u6784", 0));
                fieldSpecs.add(new ProfileField("cjreason", "\u60e9\u6212\u539f\u56e0", 0));
                fieldSpecs.add(new ProfileField("cjcxreason", "\u60e9\u6212\u64a4\u9500\u539f\u56e0", 0));
                fieldSpecs.add(new ProfileField("cjcxdate", "\u60e9\u6212\u64a4\u9500\u65e5\u671f", 0));
                break;
            case 19:
                fieldSpecs.add(new ProfileField("psnname", "\u59d3\u540d", 0));
                fieldSpecs.add(new ProfileField("id", "\u516c\u6c11\u8eab\u4efd\u53f7\u7801", 0));
                fieldSpecs.add(new ProfileField("sex", "\u6027\u522b", 0));
                fieldSpecs.add(new ProfileField("birthdate", "\u51fa\u751f\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("nationality", "\u6c11\u65cf", 0));
                fieldSpecs.add(new ProfileField("marital", "\u5a5a\u59fb\u72b6\u51b5", 0));
                fieldSpecs.add(new ProfileField("health", "\u5065\u5eb7\u72b6\u51b5", 0));
                fieldSpecs.add(new ProfileField("nativeplace", "\u7c4d\u8d2f", 0));
                fieldSpecs.add(new ProfileField("birthplace", "\u51fa\u751f\u5730", 0));
                fieldSpecs.add(new ProfileField("domicileplace", "\u6237\u7c4d\u6240\u5728\u5730", 0));
                fieldSpecs.add(new ProfileField("polity", "\u653f\u6cbb\u9762\u8c8c", 0));
                break;
            case 20:
                fieldSpecs.add(new ProfileField("begindate;enddate", "%s ~ %s", 4));
                fieldSpecs.add(new ProfileField("unitname", "\u5355\u4f4d", 0));
                fieldSpecs.add(new ProfileField("deptname", "\u90e8\u95e8", 0));
                fieldSpecs.add(new ProfileField("jobname", "\u5c97\u4f4d", 0));
                fieldSpecs.add(new ProfileField("dutyname", "\u804c\u52a1", 0));
                fieldSpecs.add(new ProfileField("jobtype", "\u4efb\u804c\u7c7b\u578b", 0));
                break;
            case 21:
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("address", "\u5bb6\u5ead\u4f4f\u5740", 0, 129));
                fieldSpecs.add(new ProfileField("mobilephone", "\u79fb\u52a8\u7535\u8bdd", 0, 1));
                break;
            case 22:
                fieldSpecs.add(new ProfileField("psncode", "\u4eba\u5458\u7f16\u7801", 0));
                fieldSpecs.add(new ProfileField("deptdocname", "\u6240\u5728\u90e8\u95e8", 0));
                fieldSpecs.add(new ProfileField("om_job_name", "\u5c97\u4f4d", 0));
                fieldSpecs.add(new ProfileField("jobsequence", "\u5c97\u4f4d\u5e8f\u5217", 0));
                fieldSpecs.add(new ProfileField("zylbname", "\u4e13\u4e1a\u7c7b\u522b", 0));
                break;
            case 23:
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                // Editing these fields uses a plain option list for health and free text for the
                // place fields; no field here is required.
                fieldSpecs.add(new ProfileField("health", "\u5065\u5eb7\u72b6\u51b5", 0, 4, healthStatuses));
                fieldSpecs.add(new ProfileField("nativeplace", "\u7c4d\u8d2f", 0, 1));
                fieldSpecs.add(new ProfileField("birthplace", "\u51fa\u751f\u5730", 0, 1));
                fieldSpecs.add(new ProfileField("domicileplace", "\u6237\u7c4d\u6240\u5728\u5730", 0, 1));
                break;
            case 24:
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                // 130 is 128 plus 2, a required date, so validateForm rejects a blank value and
                // onClick opens the date picker.
                fieldSpecs.add(new ProfileField("begindate", "\u8d77\u59cb\u65e5\u671f", 0, 130));
                fieldSpecs.add(new ProfileField("enddate", "\u7ec8\u6b62\u65e5\u671f", 0, 130));
                fieldSpecs.add(new ProfileField("workcorp", "\u6240\u5728\u5355\u4f4d", 0, 129));
                fieldSpecs.add(new ProfileField("workdept", "\u6240\u5728\u90e8\u95e8", 0, 129));
                fieldSpecs.add(new ProfileField("workpost", "\u5c97\u4f4d", 0, 129));
                fieldSpecs.add(new ProfileField("workjob", "\u5de5\u4f5c\u804c\u52a1\u60c5\u51b5", 0, 129));
                fieldSpecs.add(new ProfileField("reterence", "\u8bc1\u660e\u4eba", 0, 129));
                break;
            case 25:
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                // The title row is type 3 with 256, so renderGroups uses it as the section header
                // that carries the remove button, while the submit builders leave it out of the
                // JSON. It sets no editor bit, so tapping it opens nothing.
                fieldSpecs.add(new ProfileField("title", "\u9879\u76ee", 3, 256));
                fieldSpecs.add(new ProfileField("mem_name", "\u59d3\u540d", 0, 129));
                // Unlike command 13, the relation here is an ordinary type 0 row, because the
                // title row above already heads the section.
                fieldSpecs.add(new ProfileField("groupdef1", "\u4e0e\u672c\u4eba\u5173\u7cfb", 0, 136, relationNames));
                fieldSpecs.add(new ProfileField("mem_birthday", "\u51fa\u751f\u65e5\u671f", 0, 130));
                fieldSpecs.add(new ProfileField("mem_corp", "\u5de5\u4f5c\u5355\u4f4d", 0, 1));
                fieldSpecs.add(new ProfileField("mem_job", "\u804c\u52a1/\u804c\u4e1a", 0, 1));
                fieldSpecs.add(new ProfileField("politics", "\u653f\u6cbb\u9762\u8c8c", 0, 4, politicalStatuses));
                // In the editor the ethnic group is a required single choice from ethnicNames,
                // while the view command 13 keeps nation hidden with style 64.
                fieldSpecs.add(new ProfileField("nation", "\u6c11\u65cf", 0, 132, ethnicNames));
                fieldSpecs.add(new ProfileField("psnstatus", "\u4eba\u5458\u73b0\u72b6", 0, 132, employmentStatuses));
                break;
            case 26:
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("address", "\u5bb6\u5ead\u4f4f\u5740", 0, 129));
                fieldSpecs.add(new ProfileField("zipcode", "\u90ae\u653f\u7f16\u7801", 0, 1));
                // 65 is 64 plus 1: the field never appears on screen, yet it is still submitted
                // with whatever value was loaded.
                fieldSpecs.add(new ProfileField("homephone", "\u4f4f\u5b85\u7535\u8bdd", 0, 65));
                fieldSpecs.add(new ProfileField("officephone", "\u529e\u516c\u7535\u8bdd", 0, 1));
                fieldSpecs.add(new ProfileField("mobilephone", "\u79fb\u52a8\u7535\u8bdd", 0, 1));
                fieldSpecs.add(new ProfileField("email", "\u7535\u5b50\u90ae\u7bb1", 0, 65));
                break;
            case 27:
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("address", "\u5bb6\u5ead\u4f4f\u5740", 0, 129));
                fieldSpecs.add(new ProfileField("mobilephone", "\u79fb\u52a8\u7535\u8bdd", 0, 1));
                break;
            case 28:
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("begindate", "\u5165\u5b66\u65e5\u671f", 0, 130));
                fieldSpecs.add(new ProfileField("enddate", "\u6bd5\uff08\u8084\uff09\u4e1a\u65e5\u671f", 0, 130));
                fieldSpecs.add(new ProfileField("school", "\u5b66\u6821\u540d\u79f0", 0, 129));
                fieldSpecs.add(new ProfileField("major", "\u4e13\u4e1a", 0, 1));
                fieldSpecs.add(new ProfileField("majortype", "\u6240\u5b66\u4e13\u4e1a\u7c7b\u522b", 0, 8, majorTypeNames));
                fieldSpecs.add(new ProfileField("education", "\u5b66\u5386", 0, 136, educationLevelNames));
                fieldSpecs.add(new ProfileField("educationctifcode", "\u5b66\u5386\u8bc1\u4e66\u53f7", 0, 1));
                fieldSpecs.add(new ProfileField("degree", "\u5b66\u4f4d", 0, 136, degreeNames));
                fieldSpecs.add(new ProfileField("vcertifcode", "\u5b66\u4f4d\u8bc1\u4e66\u53f7", 0, 1));
                // For new sections of commands 28 and 41, validateForm checks this text against a
                // number pattern and a maximum of 10.
                fieldSpecs.add(new ProfileField("edusystem", "\u5b66\u5236", 0, 129));
                fieldSpecs.add(new ProfileField("unittype", "\u4ece\u5b66\u5355\u4f4d\u7c7b\u522b", 0, 136, unitTypeNames));
                fieldSpecs.add(new ProfileField("studystatus", "\u5b66\u4e60\u5b8c\u6210\u60c5\u51b5", 0, 132, studyStatusNames));
                fieldSpecs.add(new ProfileField("educationtype", "\u6559\u80b2\u7c7b\u522b", 0, 132, educationTypeNames));
                // validateForm rejects a new section with this value blank even though the style
                // has no required bit.
                fieldSpecs.add(new ProfileField("edu_photo", "\u5b66\u4fe1\u7f51\u62a5\u544a\u7f16\u53f7", 0, 1));
                break;
            case 29:
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("health", "\u5065\u5eb7\u72b6\u51b5", 0, 4, healthStatuses));
                fieldSpecs.add(new ProfileField("nativeplace", "\u7c4d\u8d2f", 0, 1));
                fieldSpecs.add(new ProfileField("birthplace", "\u51fa\u751f\u5730", 0, 1));
                fieldSpecs.add(new ProfileField("domicileplace", "\u6237\u7c4d\u6240\u5728\u5730", 0, 1));
                break;
            case 30:
                // Status lists open with the submit date; the label holds a single %s, so
                // parseItemsList formats the one key into it as the header row.
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b",
                        new String[]{"\u672a\u77e5", "\u589e\u52a0", "\u4fee\u6539", "\u5220\u9664"}));
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001",
                        new String[]{"\u672a\u5ba1\u6279", "\u5ba1\u6279\u901a\u8fc7", "\u5ba1\u6279\u672a\u901a\u8fc7"}));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("groupdef1", "\u4e0e\u672c\u4eba\u5173\u7cfb", 0));
                fieldSpecs.add(new ProfileField("mem_name", "\u59d3\u540d", 0));
                fieldSpecs.add(new ProfileField("mem_birthday", "\u51fa\u751f\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("mem_corp", "\u5de5\u4f5c\u5355\u4f4d", 0));
                fieldSpecs.add(new ProfileField("mem_job", "\u804c\u52a1/\u804c\u4e1a", 0));
                fieldSpecs.add(new ProfileField("politics", "\u653f\u6cbb\u9762\u8c8c", 0));
                fieldSpecs.add(new ProfileField("nation", "\u6c11\u65cf", 0));
                fieldSpecs.add(new ProfileField("psnstatus", "\u4eba\u5458\u73b0\u72b6", 0));
                break;
            case 31:
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b",
                        new String[]{"\u672a\u77e5", "\u589e\u52a0", "\u4fee\u6539", "\u5220\u9664"}));
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001",
                        new String[]{"\u672a\u5ba1\u6279", "\u5ba1\u6279\u901a\u8fc7", "\u5ba1\u6279\u672a\u901a\u8fc7"}));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("address", "\u5bb6\u5ead\u4f4f\u5740", 0));
                fieldSpecs.add(new ProfileField("zipcode", "\u90ae\u653f\u7f16\u7801", 0));
                // In this history list the home phone and email are hidden with 64, while the
                // matching pending-edit command 33 marks them 65.
                fieldSpecs.add(new ProfileField("homephone", "\u4f4f\u5b85\u7535\u8bdd", 0, 64));
                fieldSpecs.add(new ProfileField("officephone", "\u529e\u516c\u7535\u8bdd", 0));
                fieldSpecs.add(new ProfileField("mobilephone", "\u79fb\u52a8\u7535\u8bdd", 0));
                fieldSpecs.add(new ProfileField("email", "\u7535\u5b50\u90ae\u7bb1", 0, 64));
                break;
            case 32:
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                // In pending-edit commands editstate is a hidden type 1 value read with optInt;
                // buildEditArray and fillEditObject send its text as the editstate instead of the
                // section status.
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b", 1, 64));
                // These approval fields are hidden by 64 but carry no 256 bit, so they are still
                // put into the submitted JSON.
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001", 0, 64));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0, 64));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("groupdef1", "\u4e0e\u672c\u4eba\u5173\u7cfb", 0, 136, relationNames));
                fieldSpecs.add(new ProfileField("mem_name", "\u59d3\u540d", 0, 129));
                fieldSpecs.add(new ProfileField("mem_birthday", "\u51fa\u751f\u65e5\u671f", 0, 130));
                fieldSpecs.add(new ProfileField("mem_corp", "\u5de5\u4f5c\u5355\u4f4d", 0, 1));
                fieldSpecs.add(new ProfileField("mem_job", "\u804c\u52a1/\u804c\u4e1a", 0, 1));
                fieldSpecs.add(new ProfileField("politics", "\u653f\u6cbb\u9762\u8c8c", 0, 4, politicalStatuses));
                fieldSpecs.add(new ProfileField("nation", "\u6c11\u65cf", 0, 132, ethnicNames));
                fieldSpecs.add(new ProfileField("psnstatus", "\u4eba\u5458\u73b0\u72b6", 0, 132, employmentStatuses));
                break;
            case 33:
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b", 1, 64));
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001", 0, 64));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0, 64));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("address", "\u5bb6\u5ead\u4f4f\u5740", 0, 129));
                fieldSpecs.add(new ProfileField("zipcode", "\u90ae\u653f\u7f16\u7801", 0, 1));
                fieldSpecs.add(new ProfileField("homephone", "\u4f4f\u5b85\u7535\u8bdd", 0, 65));
                fieldSpecs.add(new ProfileField("officephone", "\u529e\u516c\u7535\u8bdd", 0, 1));
                fieldSpecs.add(new ProfileField("mobilephone", "\u79fb\u52a8\u7535\u8bdd", 0, 1));
                fieldSpecs.add(new ProfileField("email", "\u7535\u5b50\u90ae\u7bb1", 0, 65));
                break;
            case 34:
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b",
                        new String[]{"\u672a\u77e5", "\u589e\u52a0", "\u4fee\u6539", "\u5220\u9664"}));
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001",
                        new String[]{"\u672a\u5ba1\u6279", "\u5ba1\u6279\u901a\u8fc7", "\u5ba1\u6279\u672a\u901a\u8fc7"}));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("address", "\u5bb6\u5ead\u4f4f\u5740", 0));
                fieldSpecs.add(new ProfileField("mobilephone", "\u79fb\u52a8\u7535\u8bdd", 0));
                break;
            case 35:
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b", 1, 64));
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001", 0, 64));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0, 64));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("address", "\u5bb6\u5ead\u4f4f\u5740", 0, 129));
                fieldSpecs.add(new ProfileField("mobilephone", "\u79fb\u52a8\u7535\u8bdd", 0, 1));
                break;
            case 36:
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b",
                        new String[]{"\u672a\u77e5", "\u589e\u52a0", "\u4fee\u6539", "\u5220\u9664"}));
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001",
                        new String[]{"\u672a\u5ba1\u6279", "\u5ba1\u6279\u901a\u8fc7", "\u5ba1\u6279\u672a\u901a\u8fc7"}));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("marital", "\u5a5a\u59fb\u72b6\u51b5", 0));
                fieldSpecs.add(new ProfileField("health", "\u5065\u5eb7\u72b6\u51b5", 0));
                fieldSpecs.add(new ProfileField("nativeplace", "\u7c4d\u8d2f", 0));
                fieldSpecs.add(new ProfileField("birthplace", "\u51fa\u751f\u5730", 0));
                fieldSpecs.add(new ProfileField("domicileplace", "\u6237\u7c4d\u6240\u5728\u5730", 0));
                break;
            case 37:
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b", 1, 64));
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001", 0, 64));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0, 64));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("health", "\u5065\u5eb7\u72b6\u51b5", 0, 4, healthStatuses));
                fieldSpecs.add(new ProfileField("nativeplace", "\u7c4d\u8d2f", 0, 1));
                fieldSpecs.add(new ProfileField("birthplace", "\u51fa\u751f\u5730", 0, 1));
                fieldSpecs.add(new ProfileField("domicileplace", "\u6237\u7c4d\u6240\u5728\u5730", 0, 1));
                break;
            case 38:
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b",
                        new String[]{"\u672a\u77e5", "\u589e\u52a0", "\u4fee\u6539", "\u5220\u9664"}));
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001",
                        new String[]{"\u672a\u5ba1\u6279", "\u5ba1\u6279\u901a\u8fc7", "\u5ba1\u6279\u672a\u901a\u8fc7"}));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("begindate", "\u8d77\u59cb\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("enddate", "\u7ec8\u6b62\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("workcorp", "\u6240\u5728\u5355\u4f4d", 0));
                fieldSpecs.add(new ProfileField("workdept", "\u6240\u5728\u90e8\u95e8", 0));
                fieldSpecs.add(new ProfileField("workpost", "\u5c97\u4f4d", 0));
                fieldSpecs.add(new ProfileField("workjob", "\u5de5\u4f5c\u804c\u52a1\u60c5\u51b5", 0));
                fieldSpecs.add(new ProfileField("reterence", "\u8bc1\u660e\u4eba", 0));
                break;
            case 39:
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b", 1, 64));
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001", 0, 64));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0, 64));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("begindate", "\u8d77\u59cb\u65e5\u671f", 0, 130));
                fieldSpecs.add(new ProfileField("enddate", "\u7ec8\u6b62\u65e5\u671f", 0, 130));
                fieldSpecs.add(new ProfileField("workcorp", "\u6240\u5728\u5355\u4f4d", 0, 129));
                fieldSpecs.add(new ProfileField("workdept", "\u6240\u5728\u90e8\u95e8", 0, 129));
                fieldSpecs.add(new ProfileField("workpost", "\u5c97\u4f4d", 0, 129));
                fieldSpecs.add(new ProfileField("workjob", "\u5de5\u4f5c\u804c\u52a1\u60c5\u51b5", 0, 129));
                fieldSpecs.add(new ProfileField("reterence", "\u8bc1\u660e\u4eba", 0, 129));
                break;
            case 40:
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b",
                        new String[]{"\u672a\u77e5", "\u589e\u52a0", "\u4fee\u6539", "\u5220\u9664"}));
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001",
                        new String[]{"\u672a\u5ba1\u6279", "\u5ba1\u6279\u901a\u8fc7", "\u5ba1\u6279\u672a\u901a\u8fc7"}));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("begindate", "\u5165\u5b66\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("enddate", "\u6bd5\uff08\u8084\uff09\u4e1a\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("school", "\u5b66\u6821\u540d\u79f0", 0));
                fieldSpecs.add(new ProfileField("major", "\u4e13\u4e1a", 0));
                fieldSpecs.add(new ProfileField("majortype", "\u6240\u5b66\u4e13\u4e1a\u7c7b\u522b", 0));
                fieldSpecs.add(new ProfileField("education", "\u5b66\u5386", 0));
                fieldSpecs.add(new ProfileField("educationctifcode", "\u5b66\u5386\u8bc1\u4e66\u53f7", 0));
                fieldSpecs.add(new ProfileField("degree", "\u5b66\u4f4d", 0));
                fieldSpecs.add(new ProfileField("vcertifcode", "\u5b66\u4f4d\u8bc1\u4e66\u53f7", 0));
                fieldSpecs.add(new ProfileField("edusystem", "\u5b66\u5236", 0));
                fieldSpecs.add(new ProfileField("unittype", "\u4ece\u5b66\u5355\u4f4d\u7c7b\u522b", 0));
                fieldSpecs.add(new ProfileField("studystatus", "\u5b66\u4e60\u5b8c\u6210\u60c5\u51b5", 0));
                fieldSpecs.add(new ProfileField("educationtype", "\u6559\u80b2\u7c7b\u522b", 0));
                fieldSpecs.add(new ProfileField("edu_photo", "\u5b66\u4fe1\u7f51\u62a5\u544a\u7f16\u53f7", 0));
                break;
            case 41:
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b", 1, 64));
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001", 0, 64));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0, 64));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("begindate", "\u5165\u5b66\u65e5\u671f", 0, 130));
                fieldSpecs.add(new ProfileField("enddate", "\u6bd5\uff08\u8084\uff09\u4e1a\u65e5\u671f", 0, 130));
                fieldSpecs.add(new ProfileField("school", "\u5b66\u6821\u540d\u79f0", 0, 129));
                fieldSpecs.add(new ProfileField("major", "\u4e13\u4e1a", 0, 1));
                fieldSpecs.add(new ProfileField("majortype", "\u6240\u5b66\u4e13\u4e1a\u7c7b\u522b", 0, 8, majorTypeNames));
                fieldSpecs.add(new ProfileField("education", "\u5b66\u5386", 0, 136, educationLevelNames));
                fieldSpecs.add(new ProfileField("educationctifcode", "\u5b66\u5386\u8bc1\u4e66\u53f7", 0, 1));
                fieldSpecs.add(new ProfileField("degree", "\u5b66\u4f4d", 0, 136, degreeNames));
                fieldSpecs.add(new ProfileField("vcertifcode", "\u5b66\u4f4d\u8bc1\u4e66\u53f7", 0, 1));
                fieldSpecs.add(new ProfileField("edusystem", "\u5b66\u5236", 0, 129));
                fieldSpecs.add(new ProfileField("unittype", "\u4ece\u5b66\u5355\u4f4d\u7c7b\u522b", 0, 136, unitTypeNames));
                fieldSpecs.add(new ProfileField("studystatus", "\u5b66\u4e60\u5b8c\u6210\u60c5\u51b5", 0, 132, studyStatusNames));
                fieldSpecs.add(new ProfileField("educationtype", "\u6559\u80b2\u7c7b\u522b", 0, 132, educationTypeNames));
                fieldSpecs.add(new ProfileField("edu_photo", "\u5b66\u4fe1\u7f51\u62a5\u544a\u7f16\u53f7", 0, 1));
                break;
            case 42:
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b",
                        new String[]{"\u672a\u77e5", "\u589e\u52a0", "\u4fee\u6539", "\u5220\u9664"}));
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001",
                        new String[]{"\u672a\u5ba1\u6279", "\u5ba1\u6279\u901a\u8fc7", "\u5ba1\u6279\u672a\u901a\u8fc7"}));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("marital", "\u5a5a\u59fb\u72b6\u51b5", 0));
                fieldSpecs.add(new ProfileField("health", "\u5065\u5eb7\u72b6\u51b5", 0));
                fieldSpecs.add(new ProfileField("nativeplace", "\u7c4d\u8d2f", 0));
                fieldSpecs.add(new ProfileField("birthplace", "\u51fa\u751f\u5730", 0));
                fieldSpecs.add(new ProfileField("domicileplace", "\u6237\u7c4d\u6240\u5728\u5730", 0));
                break;
            case 43:
                fieldSpecs.add(new ProfileField("subdate", "\u63d0\u4ea4\u65e5\u671f\uff1a%s", 4));
                fieldSpecs.add(new ProfileField("editstate", "\u7f16\u8f91\u7c7b\u578b", 1, 64));
                fieldSpecs.add(new ProfileField("approvestate", "\u5ba1\u6279\u72b6\u6001", 0, 64));
                fieldSpecs.add(new ProfileField("approvedate", "\u5ba1\u6279\u65e5\u671f", 0, 64));
                fieldSpecs.add(new ProfileField("approvesmessage", "\u5ba1\u6279\u6d88\u606f", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psnbasdoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub", "", 0, 64));
                fieldSpecs.add(new ProfileField("pk_psndoc_sub_edit", "", 0, 64));
                fieldSpecs.add(new ProfileField("health", "\u5065\u5eb7\u72b6\u51b5", 0, 4, healthStatuses));
                fieldSpecs.add(new ProfileField("nativeplace", "\u7c4d\u8d2f", 0, 1));
                fieldSpecs.add(new ProfileField("birthplace", "\u51fa\u751f\u5730", 0, 1));
                fieldSpecs.add(new ProfileField("domicileplace", "\u6237\u7c4d\u6240\u5728\u5730", 0, 1));
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the parser from sectionKinds[command]. Each parser clears recordGroups first, so a
     * reply replaces whatever was on screen. Example: command 14 has kind 1 and goes to
     * parseItemsArray, command 13 has kind 2 and goes to parseItemsList. The result is false only
     * when the reply cannot be read in the expected shape.
     */
    public boolean parseResponse(String response) {
        // 0: single "item" object, 1: one record picked from "items", 2: every record of "items"
        int kind = sectionKinds[this.command];
        if (kind == 0) {
            return parseItemJson(response);
        }
        return kind == 1 ? parseItemsArray(response) : parseItemsList(response);
    }

    /**
     * Builds at most one section, from the object under "item". A reply without that object still
     * gives a section whose entries are blank ("" or -1), so the screen shows empty rows rather
     * than the empty layout. Only types 0, 1 and 2 are read. The section gets status 2, which
     * renderGroups marks with the edited background in edit mode and fillEditObject sends as the
     * editstate.
     */
    public boolean parseItemJson(String response) {
        this.recordGroups.clear();
        try {
            JSONObject item = new JSONObject(response).optJSONObject("item");
            ProfileSection profileSection = new ProfileSection();
            profileSection.status = 2;
            for (int i = 0; i < this.fieldSpecs.size(); i++) {
                ProfileField profileField = this.fieldSpecs.get(i);
                int type = profileField.type;
                if (type == 0) {
                    profileSection.entries.add(new ProfileEntry(profileSection, profileField, item == null ? "" : item.optString(profileField.key, "")));
                } else if (type == 1) {
                    profileSection.entries.add(new ProfileEntry(profileSection, profileField, item == null ? -1 : item.optInt(profileField.key, -1)));
                } else if (type == 2) {
                    profileSection.entries.add(new ProfileEntry(profileSection, profileField, item == null ? "" : item.optString(profileField.key, "")));
                }
            }
            // An empty fieldSpecs adds nothing and leaves recordGroups empty, which still counts
            // as success.
            if (profileSection.entries.isEmpty()) {
                return true;
            }
            this.recordGroups.add(profileSection);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Builds one section from a single record in "items". On a pending-edit screen (approveType 1)
     * the first record with approvestate 0 is used; otherwise, or when none has 0, the first
     * record is taken. Example: approvestates [1, 0, 2] select index 1 on approveType 1 and index
     * 0 on other screens. With no record at all the section gets status 1 and blank values, so a
     * save sends it as a new record.
     */
    public boolean parseItemsArray(String response) {
        this.recordGroups.clear();
        try {
            JSONArray items = new JSONObject(response).optJSONArray("items");
            JSONObject record = null;
            if (this.approveType == 1) {
                int i = 0;
                while (true) {
                    if (items == null) {
                        break;
                    } else if (i >= items.length()) {
                        break;
                    } else {
                        JSONObject candidate = items.optJSONObject(i);
                        // A record without approvestate reads as -1 here, so it is never chosen by
                        // this search.
                        if (candidate.optInt("approvestate", -1) == 0) {
                            record = candidate;
                            break;
                        }
                        i++;
                    }
                }
            }
            if (record == null && items != null && items.length() > 0) {
                record = items.optJSONObject(0);
            }
            ProfileSection profileSection = new ProfileSection();
            if (record == null) {
                profileSection.status = 1;
            }
            for (int i = 0; i < this.fieldSpecs.size(); i++) {
                ProfileField profileField = this.fieldSpecs.get(i);
                int type = profileField.type;
                if (type == 0) {
                    profileSection.entries.add(new ProfileEntry(profileSection, profileField, record == null ? "" : record.optString(profileField.key, "")));
                } else if (type == 1) {
                    profileSection.entries.add(new ProfileEntry(profileSection, profileField, record == null ? -1 : record.optInt(profileField.key, -1)));
                } else if (type == 2) {
                    profileSection.entries.add(new ProfileEntry(profileSection, profileField, record == null ? "" : record.optString(profileField.key, "")));
                } else if (type == 5) {
                    // Type 5 values index the field's options: a number at or past the array
                    // length becomes -1, while -1 and smaller numbers pass unchanged. Example:
                    // with 3 options, 3 becomes -1 and 2 is kept.
                    int value = record == null ? -1 : record.optInt(profileField.key, -1);
                    if (value >= profileField.options.length) {
                        value = -1;
                    }
                    profileSection.entries.add(new ProfileEntry(profileSection, profileField, value));
                }
            }
            if (profileSection.entries.isEmpty()) {
                return true;
            }
            this.recordGroups.add(profileSection);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Builds one section per record in "items" and reads every field type, including the combined
     * type 4 rows. On a pending-edit screen only records with approvestate 0 and an editstate
     * other than 0 or 3 are kept, and that editstate becomes the section status. Example:
     * {editstate:2, approvestate:0} is kept with status 2, while {editstate:3, approvestate:0} and
     * {editstate:1, approvestate:1} are skipped. A missing editstate reads as 0 here, so such a
     * record is skipped too.
     */
    public boolean parseItemsList(String response) {
        this.recordGroups.clear();
        try {
            JSONArray items = new JSONObject(response).optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                // getJSONObject throws for an element that is not an object, which ends the parse
                // with false and leaves recordGroups holding only the sections built before it.
                JSONObject record = items.getJSONObject(i);
                ProfileSection profileSection = new ProfileSection();
                if (this.approveType == 1 && record != null) {
                    int editState = record.optInt("editstate", 0);
                    int approveState = record.optInt("approvestate", 0);
                    if (editState == 0 || editState == 3 || approveState != 0) {
                        continue;
                    }
                    profileSection.status = editState;
                }
                for (int j = 0; j < this.fieldSpecs.size(); j++) {
                    ProfileField profileField = this.fieldSpecs.get(j);
                    int type = profileField.type;
                    if (type == 0) {
                        profileSection.entries.add(new ProfileEntry(profileSection, profileField, record.optString(profileField.key, "")));
                    } else if (type == 1) {
                        profileSection.entries.add(new ProfileEntry(profileSection, profileField, record.optInt(profileField.key, -1)));
                    } else if (type == 2) {
                        profileSection.entries.add(new ProfileEntry(profileSection, profileField, record.optString(profileField.key, "")));
                    } else if (type == 3) {
                        profileSection.entries.add(new ProfileEntry(profileSection, profileField, record.optString(profileField.key, "")));
                    } else if (type == 4) {
                        // key holds several ';'-separated keys filled into the label format
                        String[] keys = profileField.key.split("\\;");
                        String[] values = new String[keys.length];
                        for (int k = 0; k < keys.length; k++) {
                            values[k] = record.optString(keys[k], "");
                        }
                        // Example: key "begindate;enddate", label "%s ~ %s" and record
                        // {begindate:"2019-01-01"} give "2019-01-01 ~ " because the missing end
                        // date reads as "". If a label held more %s than there are keys,
                        // String.format would throw and the parse would return false.
                        profileSection.entries.add(new ProfileEntry(profileSection, profileField, String.format(profileField.label, (Object[]) values)));
                    } else if (type == 5) {
                        int value = record == null ? -1 : record.optInt(profileField.key, -1);
                        if (value >= profileField.options.length) {
                            value = -1;
                        }
                        profileSection.entries.add(new ProfileEntry(profileSection, profileField, value));
                    }
                }
                if (!profileSection.entries.isEmpty()) {
                    this.recordGroups.add(profileSection);
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Sets approveStatus from "items": 1 when any record has approvestate 0 or lacks the key, 2
     * when records exist but none has 0, and 0 when the list is empty. Returns false only for an
     * empty list. When parsing fails before any record is read, including a reply without "items",
     * approveStatus stays 0 and the method still returns true. Example: approvestates [2, 0] give
     * 1, and [1, 2] give 2.
     */
    public boolean checkApproveState(String response) {
        this.approveStatus = 0;
        try {
            JSONArray items = new JSONObject(response).optJSONArray("items");
            if (items.length() <= 0) {
                return false;
            }
            int i = 0;
            while (true) {
                if (i >= items.length()) {
                    break;
                }
                JSONObject record = items.getJSONObject(i);
                this.approveStatus = 2;
                if (record.optInt("approvestate", 0) == 0) {
                    this.approveStatus = 1;
                    break;
                }
                i++;
            }
            return true;
        } catch (Exception unused) {
            return true;
        }
    }

    /**
     * Posts the query for command and renders the reply. Commands up to 29 call their own endpoint
     * from sectionCodes with a body shaped by sectionModes; higher commands go to toywclInter with
     * their ywclFunctions name. Example: command 13 posts a mode 1 body carrying pk_psnbasdoc to
     * ?cmd=xxcx_jtxx, and the reply goes to parseItemsList. A call made while queryClient is still
     * running is dropped.
     */
    public void loadData(int command, String progressText) {
        String body;
        if (this.queryClient.isRunning()) {
            return;
        }
        if (command <= 29) {
            body = buildQueryBody(sectionModes[command]);
        } else {
            body = buildApproveBody(1, ywclFunctions[command]);
        }
        // Example for a status list: command 31 posts to ?cmd=toywclInter with YGZZ_YWCL_TXFK as
        // toYwclfun.
        String url = ApiConfig.baseUrl + "?cmd=" + (command <= 29 ? sectionCodes[command] : "toywclInter");
        this.queryClient.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int requestCode, int status, ResponseResult responseResult, String reply) {
                // Only a code 0 reply is parsed and drawn; with any other code the rows on screen
                // stay as they were. renderGroups gets editMode and the kind, so add and remove
                // controls appear only for list kinds in edit mode.
                if (responseResult.code == 0) {
                    PersonQueryActivity.this.parseResponse(reply);
                    PersonQueryActivity.this.renderGroups(PersonQueryActivity.this.editMode, PersonQueryActivity.sectionKinds[PersonQueryActivity.this.command]);
                    // A history screen reads the same reply to learn whether a pending record
                    // exists, which decides whether its action button is shown.
                    if (PersonQueryActivity.this.approveType == 2) {
                        PersonQueryActivity.this.checkApproveState(reply);
                        PersonQueryActivity.this.updateControls();
                    }
                }
                // Runs on every result, success or not, so the pull-to-refresh indicator always
                // stops.
                PersonQueryActivity.this.pullRefresh.onRefreshComplete();
            }
        }, true);
        this.queryClient.postEncrypted(url, body, 0, progressText);
    }

    /**
     * Asks toywclInter for the approval records of command's ywclFunctions entry and then
     * refreshes the buttons. Commands with an empty entry return at once and the buttons keep
     * their state. It runs on editClient, so it can overlap the data load started in onCreate;
     * while it runs, submitEdit's isRunning guard ignores a save tap.
     */
    public void loadApproveStatus(int command, String progressText) {
        if (ywclFunctions[command].isEmpty()) {
            return;
        }
        String body = buildApproveBody(1, ywclFunctions[command]);
        String url = ApiConfig.baseUrl + "?cmd=toywclInter";
        this.editClient.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int requestCode, int status, ResponseResult responseResult, String reply) {
                // With code 0 and no records approveStatus ends at 0; with any other code it keeps
                // its last value. The buttons are refreshed in both cases.
                if (responseResult.code == 0 && !PersonQueryActivity.this.checkApproveState(reply)) {
                    PersonQueryActivity.this.approveStatus = 0;
                }
                PersonQueryActivity.this.updateControls();
            }
        }, false);
        this.editClient.postEncrypted(url, body, 0, progressText);
    }

    /**
     * A status 1 section was added on this screen and never sent, so it is removed from
     * recordGroups. Any other section stays in the list with status 3, so renderGroups hides it
     * while buildEditArray still sends it with editstate 3, unless the section has an editstate
     * entry, whose value is sent instead.
     */
    public void markRemoved(ProfileSection profileSection) {
        try {
            if (profileSection.status == 1) {
                this.recordGroups.remove(profileSection);
            } else {
                profileSection.status = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs the history button and the action-bar text view with approveType, approveStatus and
     * editMode; call it after any of them changes. The history button is shown and clickable only
     * on a view screen that knows of approval records (approveStatus 1 or 2), and otherwise hidden
     * with its listener removed.
     */
    public void updateControls() {
        if (this.approveType == 3 && this.approveStatus != 0) {
            findViewById(2131296890).setVisibility(View.VISIBLE);
            findViewById(2131296889).setOnClickListener(this);
            if (this.approveStatus == 1) {
                ((Button) findViewById(2131296889)).setText("\u67e5\u770b\u5386\u53f2\u7ef4\u62a4\u5ba1\u6279\u60c5\u51b5");
            } else {
                ((Button) findViewById(2131296889)).setText("\u67e5\u770b\u5386\u53f2\u7ef4\u62a4\u5ba1\u6279\u60c5\u51b5");
            }
        } else {
            findViewById(2131296890).setVisibility(View.GONE);
            findViewById(2131296889).setOnClickListener(null);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar == null) {
            return;
        }
        TextView textView = (TextView) supportActionBar.getCustomView().findViewById(2131296432);
        int approveType = this.approveType;
        // First match wins. A view screen shows the action button unless an approval is pending
        // (approveStatus 1); a history screen shows it only while one is pending; an edit screen
        // shows it with the other label; all else hides it. Example: approveType 3 with
        // approveStatus 2 shows the button, and its tap opens the direct-edit command.
        if (approveType == 3 && this.approveStatus != 1) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("\u4fee\u6539");
        } else if (approveType == 2 && this.approveStatus == 1) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("\u4fee\u6539");
        } else if (this.editMode) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("\u4fdd\u5b58");
        } else {
            textView.setVisibility(View.GONE);
        }
        // Pull-to-refresh is off in edit mode because a reload reparses the reply, which clears
        // recordGroups and would discard unsaved edits.
        this.pullRefresh.setMode(this.editMode ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Rebuilds every section view from recordGroups. editing is edit mode and kind is the section
     * kind. listEditing is true only when editing a list (kind 2), the only case where sections
     * can be added or removed.
     */
    public void renderGroups(boolean editing, int kind) {
        boolean listEditing = editing && kind == 2;
        LayoutInflater layoutInflater = getLayoutInflater();
        // Each call starts from an empty container and inflates every row again, so callers can
        // rerender after any change to recordGroups; rows from earlier calls are dropped.
        this.container.removeAllViews();
        // Outside list editing, an empty recordGroups shows only the empty-state layout; in list
        // editing the add header still appears so that a first record can be created.
        if (!listEditing && this.recordGroups.size() == 0) {
            this.container.addView(layoutInflater.inflate(2131493061, null));
            return;
        }
        // The add header is omitted on pending-edit screens (approveType 1). Its button's click
        // reaches onClick, which calls addBlankRecord and rerenders.
        if (listEditing && this.approveType != 1) {
            ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(2131493059, null);
            viewGroup.findViewById(2131296879).setOnClickListener(this);
            this.container.addView(viewGroup);
        }
        try {
            Iterator<ProfileSection> it = this.recordGroups.iterator();
            int sectionIndex = 0;
            while (it.hasNext()) {
                ProfileSection section = it.next();
                // status 3: marked as removed
                if (section.status == 3) {
                    section.view = null;
                    sectionIndex++;
                    continue;
                }
                // A separator layout goes before each drawn section, counted by position in
                // recordGroups, except the one at index 0.
                if (sectionIndex != 0) {
                    this.container.addView(layoutInflater.inflate(2131493060, null));
                }
                ViewGroup group = (ViewGroup) layoutInflater.inflate(2131493063, null);
                section.view = group;
                // In edit mode each drawn section with a status other than 0 gets a different
                // background, marking the sections buildEditArray would submit.
                if (editing) {
                    int status = section.status;
                    if (status != 0 && status != 3) {
                        group.setBackgroundResource(2131231267);
                    }
                }
                if (listEditing) {
                    Iterator<ProfileEntry> it2 = section.entries.iterator();
                    boolean hasTitleRow = false;
                    while (it2.hasNext()) {
                        int type = it2.next().field.type;
                        // Type 3 and 4 rows use the title layout, which has its own remove button,
                        // so no extra title row is added for such sections.
                        if (type == 3 || type == 4) {
                            hasTitleRow = true;
                            break;
                        }
                    }
                    // sections without a title row get their own row holding the remove button
                    if (!hasTitleRow) {
                        View titleRow = layoutInflater.inflate(2131493069, null);
                        int approveType = this.approveType;
                        // The remove button shows on every section when removing is allowed and
                        // the screen is not a pending-edit one. On a direct-edit screen opened
                        // with remove_enable false it shows only on sections whose status is not
                        // 0.
                        if (approveType != 1 && this.removeEnable) {
                            TextView removeButton = (TextView) titleRow.findViewById(2131296867);
                            removeButton.setVisibility(View.VISIBLE);
                            removeButton.setOnClickListener(this);
                            removeButton.setTag(section);
                        } else if (approveType == 0 && !this.removeEnable && section.status != 0) {
                            TextView removeButton = (TextView) titleRow.findViewById(2131296867);
                            removeButton.setVisibility(View.VISIBLE);
                            removeButton.setOnClickListener(this);
                            removeButton.setTag(section);
                        }
                        group.addView(titleRow);
                    }
                }
                Iterator<ProfileEntry> it3 = section.entries.iterator();
                int entryIndex = 0;
                while (it3.hasNext()) {
                    ProfileEntry entry = it3.next();
                    ProfileField field = entry.field;
                    // style bit 0x40: hidden field
                    if ((field.style & 64) == 64) {
                        entryIndex++;
                        continue;
                    }
                    int type = field.type;
                    // Editable rows get the entry as tag and this activity as listener, so onClick
                    // can find the entry and open the editor its style bits ask for. Read-only
                    // rows use another layout and get no listener.
                    if (type == 0) {
                        View row;
                        if (editing) {
                            row = layoutInflater.inflate(2131493065, null);
                            row.setTag(entry);
                            row.setOnClickListener(this);
                        } else {
                            row = layoutInflater.inflate(2131493066, null);
                        }
                        // style bit 0x80: required field
                        if (editing && (entry.field.style & 128) == 128) {
                            ((TextView) row.findViewById(2131296866)).setText("*" + entry.field.label);
                        } else {
                            ((TextView) row.findViewById(2131296866)).setText(entry.field.label);
                        }
                        ((TextView) row.findViewById(2131296868)).setText(entry.getDisplayText());
                        group.addView(row);
                        entry.setView(row);
                    } else if (type == 1) {
                        // Type 1 rows are drawn like type 0; the shown text comes from the entry's
                        // getDisplayText.
                        View row;
                        if (editing) {
                            row = layoutInflater.inflate(2131493065, null);
                            row.setTag(entry);
                            row.setOnClickListener(this);
                        } else {
                            row = layoutInflater.inflate(2131493066, null);
                        }
                        if (editing && (entry.field.style & 128) == 128) {
                            ((TextView) row.findViewById(2131296866)).setText("*" + entry.field.label);
                        } else {
                            ((TextView) row.findViewById(2131296866)).setText(entry.field.label);
                        }
                        ((TextView) row.findViewById(2131296868)).setText(entry.getDisplayText());
                        group.addView(row);
                        entry.setView(row);
                    } else if (type == 2) {
                        // Image rows use the image layout in both modes; the entry's text is
                        // handed to ImageLoader as the image to load, together with the
                        // application's shared display options.
                        View row = layoutInflater.inflate(2131493064, null);
                        if (editing) {
                            row.setTag(entry);
                            row.setOnClickListener(this);
                        }
                        if (editing && (entry.field.style & 128) == 128) {
                            ((TextView) row.findViewById(2131296866)).setText("*" + entry.field.label);
                        } else {
                            ((TextView) row.findViewById(2131296866)).setText(entry.field.label);
                        }
                        ImageView imageView = (ImageView) row.findViewById(2131296865);
                        ImageLoader.getInstance().displayImage(entry.getDisplayText(), imageView, ((BaseApplication) getApplication()).getImageOptions());
                        group.addView(row);
                        entry.setView(row);
                    } else if (type == 3) {
                        // Title rows show only the value, not the label. In list editing on a
                        // screen that is not a pending-edit one the remove button always appears
                        // here, whatever remove_enable says.
                        View row = layoutInflater.inflate(2131493069, null);
                        if (editing) {
                            row.setTag(entry);
                            row.setOnClickListener(this);
                        }
                        if (listEditing && this.approveType != 1) {
                            TextView removeButton = (TextView) row.findViewById(2131296867);
                            removeButton.setVisibility(View.VISIBLE);
                            removeButton.setOnClickListener(this);
                            removeButton.setTag(section);
                        }
                        ((TextView) row.findViewById(2131296868)).setText(entry.getDisplayText());
                        group.addView(row);
                        entry.setView(row);
                    } else if (type == 4) {
                        View row = layoutInflater.inflate(2131493069, null);
                        if (editing) {
                            row.setTag(entry);
                            row.setOnClickListener(this);
                        }
                        if (listEditing && this.approveType != 1) {
                            TextView removeButton = (TextView) row.findViewById(2131296867);
                            removeButton.setVisibility(View.VISIBLE);
                            removeButton.setOnClickListener(this);
                            removeButton.setTag(section);
                        }
                        ((TextView) row.findViewById(2131296868)).setText(entry.getDisplayText());
                        group.addView(row);
                        entry.setView(row);
                    } else if (type == 5) {
                        // Type 5 rows never get the required star that types 0 to 2 get.
                        View row;
                        if (editing) {
                            row = layoutInflater.inflate(2131493065, null);
                            row.setTag(entry);
                            row.setOnClickListener(this);
                        } else {
                            row = layoutInflater.inflate(2131493066, null);
                        }
                        ((TextView) row.findViewById(2131296866)).setText(entry.field.label);
                        ((TextView) row.findViewById(2131296868)).setText(entry.getDisplayText());
                        group.addView(row);
                        entry.setView(row);
                    } else {
                        // An unknown type draws nothing but still advances entryIndex, so the
                        // divider check keeps counting positions in section.entries.
                        entryIndex++;
                        continue;
                    }
                    // A divider follows each drawn row unless that row is the last entry of the
                    // section by position.
                    if (entryIndex != section.entries.size() - 1) {
                        group.addView(layoutInflater.inflate(2131493078, null));
                    }
                    entryIndex++;
                }
                this.container.addView(group);
                sectionIndex++;
            }
        } catch (Exception e) {
            // Any exception while building rows appends the empty-state layout after whatever was
            // already added.
            this.container.addView(layoutInflater.inflate(2131493061, null));
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // RESULT_OK is set by submitEdit in the child screen. A view screen only refreshes its
        // approval state; a pending-edit or history screen reloads its data.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int approveType = this.approveType;
            if (approveType == 3) {
                loadApproveStatus(this.command, null);
            } else if (approveType == 1 || approveType == 2) {
                loadData(this.command, null);
            }
        }
    }

    /**
     * Handles three kinds of views: the add button, the history button, and views identified by
     * their tag. Tags are set only in renderGroups: a ProfileSection tag marks a remove button and
     * a ProfileEntry tag marks an editable row.
     */
    @Override
    public void onClick(View view) {
        int historyCommand;
        if (view.getId() == 2131296879) {
            // The blank section goes to index 0 and the list is redrawn with list editing on,
            // because the add button exists only in that mode.
            addBlankRecord();
            renderGroups(true, 2);
        } else if (view.getId() == 2131296889) {
            // History is reachable only from a view screen: the view command maps to its status
            // list, opened with approve_type 2 and without waiting for a result. Example: command
            // 13 opens 30, whose action button later leads to 32.
            if (this.approveType != 3) {
                return;
            }
            int command = this.command;
            if (command == 13) {
                historyCommand = 30;
            } else if (command == 14) {
                historyCommand = 31;
            } else if (command == 21) {
                historyCommand = 34;
            } else if (command == 2) {
                historyCommand = 36;
            } else if (command == 19) {
                historyCommand = 42;
            } else if (command == 5) {
                historyCommand = 38;
            } else if (command != 6) {
                return;
            } else {
                historyCommand = 40;
            }
            Intent intent = new Intent(this, PersonQueryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("command", historyCommand);
            bundle.putInt("approve_type", 2);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            final Object tag = view.getTag();
            // Remove and row taps act only in edit mode; a removal redraws the list at once so the
            // section disappears.
            if (this.editMode && (tag instanceof ProfileSection)) {
                markRemoved((ProfileSection) tag);
                renderGroups(true, 2);
            } else if (this.editMode && (tag instanceof ProfileEntry)) {
                final ProfileEntry profileEntry = (ProfileEntry) tag;
                // With remove_enable false, sections loaded unchanged from the server (status 0)
                // are read-only: a tap on their rows does nothing.
                if (!this.removeEnable && profileEntry.section.status == 0) {
                    return;
                }
                // style bits: 1 text input, 2 date, 4 single choice, 8 grouped choice
                int style = profileEntry.field.style;
                // The text dialog starts from the raw value, not the display text. A blank answer
                // to a required field only shows a toast and keeps the old value; the dialog
                // closes either way.
                if ((style & 1) == 1) {
                    final View editor = getLayoutInflater().inflate(2131493071, null);
                    ((TextView) editor.findViewById(2131296872)).setText("\u4fee\u6539 " + profileEntry.field.label);
                    ((EditText) editor.findViewById(2131296870)).setText(profileEntry.value);
                    new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setView(editor).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            String text = ((EditText) editor.findViewById(2131296870)).getText().toString();
                            if ((profileEntry.field.style & 128) == 128 && text.equals("")) {
                                Toast.makeText(PersonQueryActivity.this.getApplicationContext(), "\u5185\u5bb9\u4e0d\u53ef\u4e3a\u7a7a\uff01", Toast.LENGTH_LONG).show();
                            } else {
                                profileEntry.setValue(text);
                            }
                        }
                    }).setNegativeButton("\u53d6\u6d88", null).show();
                } else if ((style & 2) == 2) {
                    // The picker starts at today unless the current value parses with one of the
                    // two patterns, tried in order. A value with only year and month starts the
                    // picker on the first day of that month, and the result is always stored as
                    // yyyy-MM-dd.
                    Date date = new Date();
                    SimpleDateFormat[] formats = {new SimpleDateFormat("yyyy-MM-dd"), new SimpleDateFormat("yyyy\u5e74MM\u6708")};
                    for (int i = 0; i < 2; i++) {
                        try {
                            date = formats[i].parse(profileEntry.value);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Date.getYear counts from 1900, so 1900 is added back; Date.getMonth and the
                    // picker both count months from 0, and the listener adds 1 when formatting.
                    // Example: choosing 5 March 2020 delivers month 2 and stores "2020-03-05".
                    new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            profileEntry.setValue(String.format("%d-%02d-%02d", year, month + 1, dayOfMonth));
                        }
                    }, date.getYear() + 1900, date.getMonth(), date.getDate()).show();
                } else if ((style & 4) == 4) {
                    // The single-choice list always opens with the first option checked; tapping
                    // any option, the checked one included, stores that option's text and closes
                    // the dialog.
                    new AlertDialog.Builder(this).setTitle("\u8bf7\u9009\u62e9").setSingleChoiceItems(profileEntry.field.values, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            profileEntry.setValue(profileEntry.field.values[which]);
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton("\u53d6\u6d88", null).show();
                } else if ((style & 8) == 8) {
                    // Grouped choice: ExpandableAdapter splits the option array and only child
                    // entries can be picked. The dialog is created before the listener is attached
                    // so the listener can dismiss it after storing the child's text.
                    View pickerView = getLayoutInflater().inflate(2131493076, null);
                    TextView titleView = (TextView) pickerView.findViewById(2131296872);
                    titleView.setText("\u9009\u62e9");
                    ExpandableListView expandableListView = (ExpandableListView) pickerView.findViewById(2131296871);
                    expandableListView.setAdapter(new ExpandableAdapter(this, profileEntry.field.values));
                    final AlertDialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setView(pickerView).setNegativeButton("\u53d6\u6d88", null).create();
                    expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            ExpandableAdapter adapter = (ExpandableAdapter) parent.getExpandableListAdapter();
                            profileEntry.setValue((String) adapter.getChild(groupPosition, childPosition));
                            dialog.dismiss();
                            return false;
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * Reads the screen's settings from the intent extras, then builds the fields, the action bar
     * and pull-to-refresh before the first load. Order matters: buildFieldSpecs must run before
     * loadData so the reply has fields to fill, and container and pullRefresh must be set before
     * any reply arrives, because the result callback uses both.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131493074);
        Bundle extras = getIntent().getExtras();
        this.command = extras.getInt("command", -1);
        this.editMode = extras.getBoolean("edit_enable", false);
        // remove_enable defaults to true, so only callers that pass false restrict editing;
        // approve_type defaults to 0, the same value the direct-edit screens are opened with.
        this.removeEnable = extras.getBoolean("remove_enable", true);
        this.approveType = extras.getInt("approve_type", 0);
        // These ids are optional; when one is absent buildQueryBody uses the same value from the
        // session cache.
        this.psnCode = extras.getString("psncode");
        this.pkPsnBasDoc = extras.getString("pk_psnbasdoc");
        this.pkPsnDoc = extras.getString("pk_psndoc");
        this.idNum = extras.getString("idnum");
        // Checked before buildFieldSpecs and setupActionBar, since both index per-command arrays
        // with command.
        if (this.command < 0) {
            finish();
            return;
        }
        buildFieldSpecs(this.command);
        setupActionBar(sectionTitles[this.command]);
        this.container = (LinearLayout) findViewById(2131296860);
        this.pullRefresh = (PullToRefreshScrollView) findViewById(2131296959);
        this.pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                PersonQueryActivity.this.loadData(PersonQueryActivity.this.command, null);
            }
        });
        this.scrollView = this.pullRefresh.getRefreshableView();
        // A view screen also asks for approval records right away, on editClient, so its buttons
        // can be set apart from the data load.
        if (this.approveType == 3) {
            loadApproveStatus(this.command, null);
        }
        // An edit screen needs its save button before any reply. A view screen gets updateControls
        // from loadApproveStatus and a history screen from loadData's callback.
        if (this.editMode) {
            updateControls();
        }
        loadData(this.command, "\u6b63\u5728\u67e5\u8be2...");
    }

    /**
     * Only the data query is cancelled here; a submit or approval lookup already running on
     * editClient is not.
     */
    @Override
    protected void onStop() {
        this.queryClient.cancel();
        super.onStop();
    }

    /**
     * Field definitions for the current command, filled once by buildFieldSpecs. Every section
     * built later holds one ProfileEntry per field it reads, in this order.
     */
    private List<ProfileField> fieldSpecs = new ArrayList<>();
    /**
     * The sections on screen: the parsers replace them, addBlankRecord and markRemoved change
     * them, renderGroups draws them, and validateForm and the submit builders read their statuses
     * and entries.
     */
    private List<ProfileSection> recordGroups = new ArrayList<>();
    /**
     * Action-bar titles indexed by command. Index 0 is empty and the array holds 44 entries, so
     * valid commands run from 0 to 43.
     */
    public static final String[] sectionTitles = {"", "\u57fa\u7840\u4fe1\u606f", "\u57fa\u7840\u8d44\u6599",
            "\u5de5\u4f5c\u4fe1\u606f", "\u804c\u52a1\u4fe1\u606f", "\u5de5\u4f5c\u5c65\u5386\u4fe1\u606f",
            "\u5b66\u5386\u5b66\u4f4d\u4fe1\u606f", "\u4e13\u4e1a\u6280\u672f\u804c\u52a1\u4fe1\u606f",
            "\u6559\u80b2\u57f9\u8bad\u4fe1\u606f", "\u804c\u4e1a\u8d44\u683c\u4fe1\u606f",
            "\u4e13\u4e1a\u9886\u519b\u4eba\u624d\u4fe1\u606f", "\u4eba\u624d\u4fe1\u606f", "\u5956\u52b1\u4fe1\u606f",
            "\u5bb6\u5ead\u4fe1\u606f", "\u901a\u8baf\u4fe1\u606f", "\u4eba\u5458\u6c47\u603b\u4fe1\u606f",
            "\u85aa\u916c\u6c47\u603b\u4fe1\u606f", "\u85aa\u916c\u660e\u7ec6\u4fe1\u606f", "\u60e9\u6212\u4fe1\u606f",
            "\u57fa\u7840\u8d44\u6599", "\u517c\u804c\u4ea4\u6d41\u501f\u8c03", "\u901a\u8baf\u4fe1\u606f",
            "\u5de5\u4f5c\u4fe1\u606f", "\u57fa\u7840\u8d44\u6599\u4fee\u6539",
            "\u5de5\u4f5c\u5c65\u5386\u4fe1\u606f\u4fee\u6539", "\u5bb6\u5ead\u4fe1\u606f\u4fee\u6539",
            "\u901a\u8baf\u4fe1\u606f\u4fee\u6539", "\u901a\u8baf\u4fe1\u606f\u4fee\u6539",
            "\u5b66\u5386\u5b66\u4f4d\u4fe1\u606f\u4fee\u6539", "\u57fa\u7840\u8d44\u6599\u4fee\u6539",
            "\u5bb6\u5ead\u4fe1\u606f\u5ba1\u6279\u72b6\u6001", "\u901a\u8baf\u4fe1\u606f\u5ba1\u6279\u72b6\u6001",
            "\u5bb6\u5ead\u4fe1\u606f\u5ba1\u6279\u4fee\u6539", "\u901a\u8baf\u4fe1\u606f\u5ba1\u6279\u4fee\u6539",
            "\u901a\u8baf\u4fe1\u606f\u5ba1\u6279\u72b6\u6001", "\u901a\u8baf\u4fe1\u606f\u5ba1\u6279\u4fee\u6539",
            "\u57fa\u672c\u8d44\u6599\u5ba1\u6279\u72b6\u6001", "\u57fa\u672c\u8d44\u6599\u5ba1\u6279\u4fee\u6539",
            "\u5de5\u4f5c\u5c65\u5386\u4fe1\u606f\u5ba1\u6279\u72b6\u6001",
            "\u5de5\u4f5c\u5c65\u5386\u4fe1\u606f\u5ba1\u6279\u4fee\u6539",
            "\u5b66\u5386\u5b66\u4f4d\u4fe1\u606f\u5ba1\u6279\u72b6\u6001",
            "\u5b66\u5386\u5b66\u4f4d\u4fe1\u606f\u5ba1\u6279\u4fee\u6539",
            "\u57fa\u7840\u8d44\u6599\u5ba1\u6279\u72b6\u6001", "\u57fa\u7840\u8d44\u6599\u5ba1\u6279\u4fee\u6539"};
    /**
     * Endpoint names appended as ?cmd= for commands 0 to 29; from 30 on the entries are empty,
     * because loadData sends those commands to toywclInter. Several commands share an endpoint and
     * differ only in their field lists, e.g. 2, 19, 23 and 29 all use xxcx_grxx.
     */
    public static final String[] sectionCodes = {"", "xxcx_jcxx", "xxcx_grxx", "xxcx_gzxx", "xxcx_zwbd", "xxcx_gzll", "xxcx_xwxx",
            "xxcx_zyjszwxx", "xxcx_jypxxx", "xxcx_zyzgxx", "xxcx_zyljrcxx", "xxcx_rcxx", "xxcx_jcfxx", "xxcx_jtxx",
            "xxcx_txxx", "xxcx_ryhzxx", "xxcx_xchzxx", "xxcx_xcmxxx", "xxcx_cjxx", "xxcx_grxx", "xxcx_jzjljdxx",
            "xxcx_txxx", "xxcx_gzxx", "xxcx_grxx", "xxcx_gzll", "xxcx_jtxx", "xxcx_txxx", "xxcx_txxx", "xxcx_xwxx",
            "xxcx_grxx", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Names sent as toYwclfun in approval lookups: loadData uses them for commands 30 to 43, and
     * loadApproveStatus uses them for view commands, returning early when the entry is empty. A
     * view command and its history and pending-edit commands share a name, e.g. 13, 30 and 32 all
     * use YGZZ_YWCL_JTFK.
     */
    public static final String[] ywclFunctions = {"", "", "YGZZ_YWCL_RYFK", "", "", "YGZZ_YWCL_LLFK", "YGZZ_YWCL_XLFK", "", "", "",
            "", "", "", "YGZZ_YWCL_JTFK", "YGZZ_YWCL_TXFK", "", "", "", "", "YGZZ_YWCL_RYFK", "", "YGZZ_YWCL_TXFK", "",
            "", "", "", "", "", "", "", "YGZZ_YWCL_JTFK", "YGZZ_YWCL_TXFK", "YGZZ_YWCL_JTFK", "YGZZ_YWCL_TXFK",
            "YGZZ_YWCL_TXFK", "YGZZ_YWCL_TXFK", "YGZZ_YWCL_RYFK", "YGZZ_YWCL_RYFK", "YGZZ_YWCL_LLFK", "YGZZ_YWCL_LLFK",
            "YGZZ_YWCL_XLFK", "YGZZ_YWCL_XLFK", "YGZZ_YWCL_RYFK", "YGZZ_YWCL_RYFK"};
    /**
     * Body shape for buildQueryBody, read only for commands up to 29: 0 sends psncode and idcard,
     * 1 pk_psnbasdoc, 2 pk_psndoc, 3 both pk values, each with imie and token. -1 matches no
     * branch, so those commands post an empty JSON object.
     */
    public static final int[] sectionModes = {0, 0, 1, 2, 1, 1, 1, 1, 1, 1, 2, 1, 2, 1, 1, 3, -1, -1, 2, 1, 1, 1, 2, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Parser kind per command, as described in parseResponse; renderGroups also gets it, and kind
     * 2 enables the add and remove controls in edit mode. Example: 24, 25 and 28 are lists, 23 and
     * 29 single items, 26 and 27 one chosen record.
     */
    public static final int[] sectionKinds = {0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 0, 2, 1, 0, 0, 2, 2, 1, 1,
            2, 0, 2, 2, 2, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
    /**
     * Arrays whose entries start with G are grouped lists for ExpandableAdapter and are paired
     * with style bit 8 in buildFieldSpecs; arrays without the marker, such as ethnicNames, go with
     * bit 4 and appear as one flat list. validateForm compares chosen text with some entries here,
     * such as indices 1, 2 and 4, so changing that text changes the family rules.
     */
    public static final String[] relationNames = {"G\u914d\u5076", "\u592b", "\u59bb", "G\u513f\u5b50", "\u72ec\u751f\u5b50",
            "\u957f\u5b50", "\u6b21\u5b50", "\u4e09\u5b50", "\u56db\u5b50", "\u4e94\u5b50",
            "\u517b\u5b50\u6216\u7ee7\u5b50", "\u5973\u5a7f", "\u5176\u4ed6\u5b50", "G\u5973\u513f",
            "\u72ec\u751f\u5973", "\u957f\u5973", "\u6b21\u5973", "\u4e09\u5973", "\u56db\u5973", "\u4e94\u5973",
            "\u517b\u5973\u6216\u7ee7\u5973", "\u513f\u5ab3", "\u5176\u4ed6\u5973\u513f",
            "G\u5b50\u5973\u914d\u5076\u7684\u7236\u4eb2", "\u5b50\u5973\u914d\u5076\u7684\u7236\u4eb2",
            "G\u5b50\u5973\u914d\u5076\u7684\u6bcd\u4eb2", "\u5b50\u5973\u914d\u5076\u7684\u6bcd\u4eb2",
            "G\u5b59\u5b50\u3001\u5b59\u5973\u6216\u5916\u5b59\u5b50\u3001\u5916\u5b59\u5973", "\u5b59\u5b50",
            "\u5b59\u5973", "\u5916\u5b59\u5b50", "\u5916\u5b59\u5973",
            "\u5b59\u5ab3\u5987\u6216\u5916\u5b59\u5ab3\u5987", "\u5b59\u5973\u5a7f\u6216\u5916\u5b59\u5973\u5a7f",
            "\u66fe\u5b59\u5b50\u6216\u5916\u66fe\u5b59\u5b50", "\u66fe\u5b59\u5973\u6216\u5916\u66fe\u5b59\u5973",
            "\u5176\u4ed6\u5b59\u5b50\u3001\u5b59\u5973\u6216\u5916\u5b59\u5b50\u3001\u5916\u5b59\u5973",
            "G\u7236\u6bcd", "\u7236\u4eb2", "\u6bcd\u4eb2", "\u516c\u516c", "\u5a46\u5a46", "\u5cb3\u7236",
            "\u5cb3\u6bcd", "\u7ee7\u7236\u6216\u517b\u7236", "\u7ee7\u6bcd\u6216\u517b\u6bcd",
            "\u5176\u4ed6\u7236\u6bcd\u5173\u7cfb", "G\u7956\u7236\u6216\u5916\u7956\u7236", "\u7956\u7236",
            "\u7956\u6bcd", "\u5916\u7956\u7236", "\u5916\u7956\u6bcd",
            "\u914d\u5076\u7684\u7956\u7236\u6bcd\u6216\u5916\u7956\u7236\u6bcd", "\u66fe\u7956\u7236",
            "\u66fe\u7956\u6bcd", "\u914d\u5076\u7684\u66fe\u7956\u7236\u6bcd",
            "\u5176\u4ed6\u7956\u7236\u6bcd\u6216\u5916\u7956\u7236\u6bcd\u5173\u7cfb", "G\u5144\u5f1f\u59d0\u59b9",
            "\u54e5\u54e5", "\u5ac2\u5b50", "\u5f1f\u5f1f", "\u5f1f\u5ab3", "\u59d0\u59d0", "\u59d0\u592b",
            "\u59b9\u59b9", "\u59b9\u592b", "\u592b\u5144", "\u592b\u5f1f", "\u592b\u5144\u5f1f\u914d\u5076",
            "\u592b\u59d0", "\u592b\u59b9", "\u592b\u59d0\u59b9\u914d\u5076", "\u59bb\u5144", "\u59bb\u5f1f",
            "\u59bb\u5144\u5f1f\u914d\u5076", "\u59bb\u59d0", "\u59bb\u59b9", "\u59bb\u59d0\u59b9\u914d\u5076",
            "G\u5176\u4ed6", "\u4f2f\u7236", "\u4f2f\u6bcd", "\u53d4\u7236", "\u5a76\u6bcd", "\u8205\u7236",
            "\u8205\u6bcd", "\u59e8\u7236", "\u59e8\u6bcd", "\u59d1\u7236", "\u59d1\u6bcd",
            "\u5802\u5144\u5f1f\u3001\u5802\u59d0\u59b9", "\u5802\u5144\u5f1f\u3001\u5802\u59d0\u59b9\u914d\u5076",
            "\u8868\u5144\u5f1f\u3001\u8868\u59d0\u59b9", "\u8868\u5144\u5f1f\u3001\u8868\u59d0\u59b9\u914d\u5076",
            "\u4f84\u5b50", "\u4f84\u5ab3", "\u5916\u7525", "\u5916\u7525\u5973", "\u5916\u7525\u5ab3\u5987",
            "\u5916\u7525\u5973\u5a7f", "\u5176\u4ed6\u4eb2\u5c5e", "\u4fdd\u59c6", "\u59d1\u6bcd", "\u4f84\u5973",
            "\u4f84\u5973\u5a7f", "\u975e\u4eb2\u5c5e"};
    public static final String[] ethnicNames = {"\u6c49\u65cf", "\u8499\u53e4\u65cf", "\u56de\u65cf", "\u85cf\u65cf",
            "\u7ef4\u543e\u5c14\u65cf", "\u82d7\u65cf", "\u5f5d\u65cf", "\u58ee\u65cf", "\u5e03\u4f9d\u65cf",
            "\u671d\u9c9c\u65cf", "\u6ee1\u65cf", "\u4f97\u65cf", "\u7476\u65cf", "\u767d\u65cf", "\u571f\u5bb6\u65cf",
            "\u54c8\u5c3c\u65cf", "\u54c8\u8428\u514b\u65cf", "\u50a3\u65cf", "\u9ece\u65cf", "\u5088\u50f3\u65cf",
            "\u4f64\u65cf", "\u7572\u65cf", "\u9ad8\u5c71\u65cf", "\u62c9\u795c\u65cf", "\u6c34\u65cf",
            "\u4e1c\u4e61\u65cf", "\u7eb3\u897f\u65cf", "\u666f\u9887\u65cf", "\u67ef\u5c14\u514b\u5b5c\u65cf",
            "\u571f\u65cf", "\u8fbe\u65a1\u5c14\u65cf", "\u4eeb\u4f6c\u65cf", "\u7f8c\u65cf", "\u5e03\u6717\u65cf",
            "\u6492\u62c9\u65cf", "\u6bdb\u5357\u65cf", "\u4ee1\u4f6c\u65cf", "\u9521\u4f2f\u65cf",
            "\u963f\u660c\u65cf", "\u666e\u7c73\u65cf", "\u5854\u5409\u514b\u65cf", "\u6012\u65cf",
            "\u4e4c\u5b5c\u522b\u514b\u65cf", "\u4fc4\u7f57\u65af\u65cf", "\u9102\u6e29\u514b\u65cf",
            "\u5fb7\u6602\u65cf", "\u4fdd\u5b89\u65cf", "\u88d5\u56fa\u65cf", "\u4eac\u65cf",
            "\u5854\u5854\u5c14\u65cf", "\u72ec\u9f99\u65cf", "\u9102\u4f26\u6625\u65cf", "\u8d6b\u54f2\u65cf",
            "\u95e8\u5df4\u65cf", "\u73de\u5df4\u65cf", "\u57fa\u8bfa\u65cf", "\u5916\u56fd\u6c11\u65cf"};
    public static final String[] politicalStatuses = {"\u4e2d\u56fd\u5171\u4ea7\u515a\u515a\u5458",
            "\u4e2d\u56fd\u5171\u4ea7\u515a\u9884\u5907\u515a\u5458",
            "\u4e2d\u56fd\u5171\u4ea7\u4e3b\u4e49\u9752\u5e74\u56e2\u56e2\u5458",
            "\u4e2d\u56fd\u56fd\u6c11\u515a\u9769\u547d\u59d4\u5458\u4f1a\u4f1a\u5458",
            "\u4e2d\u56fd\u6c11\u4e3b\u540c\u76df\u76df\u5458",
            "\u4e2d\u56fd\u6c11\u4e3b\u5efa\u56fd\u4f1a\u4f1a\u5458",
            "\u4e2d\u56fd\u6c11\u4e3b\u4fc3\u8fdb\u4f1a\u4f1a\u5458",
            "\u4e2d\u56fd\u519c\u5de5\u6c11\u4e3b\u515a\u515a\u5458", "\u4e2d\u56fd\u81f4\u516c\u515a\u515a\u5458",
            "\u4e5d\u4e09\u5b66\u793e\u793e\u5458", "\u53f0\u6e7e\u6c11\u4e3b\u81ea\u6cbb\u540c\u76df\u76df\u5458",
            "\u65e0\u515a\u6d3e\u6c11\u4e3b\u4eba\u58eb", "\u7fa4\u4f17"};
    public static final String[] genders = {"\u7537", "\u5973"};
    public static final String[] maritalStatuses = {"\u672a\u5a5a", "\u5df2\u5a5a", "\u4e27\u5076", "\u79bb\u5a5a",
            "\u672a\u8bf4\u660e\u7684\u5a5a\u59fb\u72b6\u51b5"};
    /**
     * validateForm matches entries 0 to 3 of this array by their text in the family-member age and
     * workplace rules.
     */
    public static final String[] employmentStatuses = {"\u5b66\u524d", "\u4e0a\u5b66", "\u5728\u4e1a", "\u65e0\u4e1a", "\u4e0b\u5c97",
            "\u79bb\u9000", "\u5df2\u6545", "\u70c8\u58eb", "\u4e0d\u8be6", "\u5f85\u4e1a", "\u81ea\u7531\u804c\u4e1a",
            "\u519c\u6c11"};
    public static final String[] healthStatuses = {"\u5065\u5eb7", "\u4e00\u822c", "\u6162\u6027\u75be\u75c5", "\u8f83\u5dee",
            "\u6709\u4e25\u91cd\u75be\u75c5", "\u8eab\u4f53\u4f24\u6b8b"};
    /**
     * validateForm matches entries 1, 2, 7 and 8 by text when deciding whether a new education
     * record must name a major.
     */
    public static final String[] educationLevelNames = {"G\u7814\u7a76\u751f\u6559\u80b2", "\u535a\u58eb\u7814\u7a76\u751f",
            "\u7855\u58eb\u7814\u7a76\u751f", "\u7814\u7a76\u751f\u73ed", "\u4e2d\u592e\u515a\u6821\u7814\u7a76\u751f",
            "\u7701\uff08\u533a\u3001\u5e02\uff09\u59d4\u515a\u6821\u7814\u7a76\u751f", "G\u672c\u79d1",
            "\u5927\u5b66\u672c\u79d1", "\u5927\u5b66\u4e13\u79d1", "\u5927\u5b66\u666e\u901a\u73ed",
            "\u7b2c\u4e8c\u5b66\u58eb\u5b66\u4f4d\u73ed", "\u4e2d\u592e\u515a\u6821\u5927\u5b66\u672c\u79d1",
            "\u7701\uff08\u533a\u3001\u5e02\uff09\u59d4\u515a\u6821\u5927\u5b66\u672c\u79d1",
            "\u4e2d\u592e\u515a\u6821\u5927\u5b66\u4e13\u79d1",
            "\u7701\uff08\u533a\u3001\u5e02\uff09\u59d4\u515a\u6821\u5927\u5b66\u4e13\u79d1",
            "G\u4e2d\u7b49\u804c\u4e1a\u6559\u80b2", "\u4e2d\u7b49\u4e13\u79d1", "\u804c\u4e1a\u9ad8\u4e2d",
            "\u6280\u5de5\u5b66\u6821", "G\u666e\u901a\u9ad8\u4e2d", "\u666e\u901a\u9ad8\u4e2d", "G\u521d\u4e2d",
            "\u521d\u4e2d", "G\u5c0f\u5b66", "\u5c0f\u5b66", "G\u5176\u4ed6", "\u5176\u4ed6"};
    /**
     * Holds 27 entries, like educationLevelNames, so position i here lines up with position i
     * there, group header entries included.
     */
    public static final String[] educationLevelCodes = {"1", "11", "12", "13", "1A", "1B", "2", "21", "22", "23", "24", "2A", "2B", "2C",
            "2D", "4", "41", "42", "43", "6", "6", "7", "7", "8", "8", "9", "9"};
    public static final String[] degreeNames = {"G\u540d\u8a89\u535a\u58eb", "\u540d\u8a89\u535a\u58eb", "G\u535a\u58eb",
            "\u54f2\u5b66\u535a\u58eb\u5b66\u4f4d", "\u7ecf\u6d4e\u5b66\u535a\u58eb\u5b66\u4f4d",
            "\u6cd5\u5b66\u535a\u58eb\u5b66\u4f4d", "\u6559\u80b2\u5b66\u535a\u58eb\u5b66\u4f4d",
            "\u6587\u5b66\u535a\u58eb\u5b66\u4f4d", "\u5386\u53f2\u5b66\u535a\u58eb\u5b66\u4f4d",
            "\u7406\u5b66\u535a\u58eb\u5b66\u4f4d", "\u5de5\u5b66\u535a\u58eb\u5b66\u4f4d",
            "\u519c\u5b66\u535a\u58eb\u5b66\u4f4d", "\u533b\u5b66\u535a\u58eb\u5b66\u4f4d",
            "\u519b\u4e8b\u5b66\u535a\u58eb\u5b66\u4f4d", "\u7ba1\u7406\u5b66\u535a\u58eb\u5b66\u4f4d",
            "\u4e34\u5e8a\u533b\u5b66\u535a\u58eb\u4e13\u4e1a\u5b66\u4f4d",
            "\u517d\u533b\u535a\u58eb\u4e13\u4e1a\u5b66\u4f4d",
            "\u53e3\u8154\u533b\u5b66\u535a\u58eb\u4e13\u4e1a\u5b66\u4f4d", "G\u7855\u58eb",
            "\u54f2\u5b66\u7855\u58eb\u5b66\u4f4d", "\u7ecf\u6d4e\u5b66\u7855\u58eb\u5b66\u4f4d",
            "\u6cd5\u5b66\u7855\u58eb\u5b66\u4f4d", "\u6559\u80b2\u5b66\u7855\u58eb\u5b66\u4f4d",
            "\u6587\u5b66\u7855\u58eb\u5b66\u4f4d", "\u5386\u53f2\u5b66\u7855\u58eb\u5b66\u4f4d",
            "\u7406\u5b66\u7855\u58eb\u5b66\u4f4d", "\u5de5\u5b66\u7855\u58eb\u5b66\u4f4d",
            "\u519c\u5b66\u7855\u58eb\u5b66\u4f4d", "\u533b\u5b66\u7855\u58eb\u5b66\u4f4d",
            "\u4e8b\u5b66\u7855\u58eb\u5b66\u4f4d", "\u7ba1\u7406\u5b66\u7855\u58eb\u5b66\u4f4d",
            "\u6cd5\u5f8b\u7855\u58eb\u4e13\u4e1a\u5b66\u4f4d", "\u6559\u80b2\u7855\u58eb\u4e13\u4e1a\u5b66\u4f4d",
            "\u5de5\u7a0b\u7855\u58eb\u4e13\u4e1a\u5b66\u4f4d",
            "\u5efa\u7b51\u5b66\u7855\u58eb\u4e13\u4e1a\u5b66\u4f4d",
            "\u4e34\u5e8a\u533b\u5b66\u7855\u58eb\u4e13\u4e1a\u5b66\u4f4d",
            "\u5de5\u5546\u7ba1\u7406\u7855\u58eb\u4e13\u4e1a\u5b66\u4f4d",
            "\u519c\u4e1a\u63a8\u5e7f\u7855\u58eb\u4e13\u4e1a\u5b66\u4f4d",
            "\u517d\u533b\u7855\u58eb\u4e13\u4e1a\u5b66\u4f4d",
            "\u516c\u5171\u7ba1\u7406\u7855\u58eb\u4e13\u4e1a\u5b66\u4f4d",
            "\u53e3\u8154\u533b\u5b66\u7855\u58eb\u4e13\u4e1a\u5b66\u4f4d",
            "\u516c\u5171\u536b\u751f\u7855\u58eb\u4e13\u4e1a\u5b66\u4f4d",
            "\u519b\u58eb\u7855\u58eb\u4e13\u4e1a\u5b66\u4f4d", "G\u5b66\u58eb", "\u54f2\u5b66\u5b66\u58eb\u5b66\u4f4d",
            "\u7ecf\u6d4e\u5b66\u5b66\u58eb\u5b66\u4f4d", "\u6cd5\u5b66\u5b66\u58eb\u5b66\u4f4d",
            "\u6559\u80b2\u5b66\u5b66\u58eb\u5b66\u4f4d", "\u6587\u5b66\u5b66\u58eb\u5b66\u4f4d",
            "\u5386\u53f2\u5b66\u5b66\u58eb\u5b66\u4f4d", "\u7406\u5b66\u5b66\u58eb\u5b66\u4f4d",
            "\u5de5\u5b66\u5b66\u58eb\u5b66\u4f4d", "\u519c\u5b66\u5b66\u58eb\u5b66\u4f4d",
            "\u533b\u5b66\u5b66\u58eb\u5b66\u4f4d", "\u519b\u4e8b\u5b66\u5b66\u58eb\u5b66\u4f4d",
            "\u7ba1\u7406\u5b66\u5b66\u58eb\u5b66\u4f4d", "\u5efa\u7b51\u5b66\u5b66\u58eb\u4e13\u4e1a\u5b66\u4f4d",
            "G\u65e0", "\u65e0"};
    public static final String[] degreeCodes = {"1", "1", "2", "201", "202", "203", "204", "205", "206", "207", "208", "209",
            "210", "211", "212", "245", "248", "250", "3", "301", "302", "303", "304", "305", "306", "307", "308",
            "309", "310", "311", "312", "341", "342", "343", "344", "345", "346", "347", "348", "349", "350", "351",
            "352", "4", "401", "402", "403", "404", "405", "406", "407", "408", "409", "410", "411", "412", "444", "9",
            "9"};
    public static final String[] educationTypeNames = {"\u5168\u65e5\u5236\u6559\u80b2", "\u5728\u804c\u6559\u80b2"};
    public static final String[] educationTypeCodes = {"1", "2"};
    /**
     * Entry 4 is the text validateForm compares unittype against in its major rule.
     */
    public static final String[] unitTypeNames = {"G\u5168\u65e5\u5236\u5b66\u6821", "\u5168\u65e5\u5236\u5c0f\u5b66",
            "\u5168\u65e5\u5236\u4e2d\u5b66", "\u5168\u65e5\u5236\u4e2d\u4e13",
            "\u5168\u65e5\u5236\u9ad8\u7b49\u5b66\u6821",
            "\u5168\u65e5\u5236\u9ad8\u7b49\u5b66\u6821\u56fd\u9645\u5b66\u9662",
            "\u5168\u65e5\u5236\u9ad8\u7b49\u5b66\u6821\u5e72\u90e8\u4e13\u4fee\u79d1",
            "G\u6210\u4eba\u6559\u80b2\u57f9\u8bad\u673a\u6784", "\u804c\u5de5\u5927\u5b66",
            "\u804c\u5de5\u591c\u5927\u5b66", "\u4e1a\u4f59\u5927\u5b66", "\u51fd\u6388\u5b66\u6821",
            "\u520a\u6388\u5b66\u6821", "\u5e7f\u64ad\u7535\u89c6\u6559\u5b66", "\u81ea\u5b66\u8003\u8bd5",
            "\u7f51\u7edc\u5b66\u6821", "\u7ba1\u7406\u5e72\u90e8\u5b66\u9662", "\u5e72\u6821", "\u5e72\u8bad\u73ed",
            "\u5de5\u8bad\u73ed", "\u57f9\u8bad\u4e2d\u5fc3", "\u5176\u4ed6\u6210\u4eba\u6559\u80b2\u5b66\u6821",
            "G\u4e8b\u4e1a\u5355\u4f4d", "\u7814\u7a76\u6240(\u9662)", "\u7814\u7a76\u4e2d\u5fc3", "\u533b\u9662",
            "\u5176\u4ed6\u4e8b\u4e1a\u5355\u4f4d", "G\u884c\u653f\u5b66\u9662", "\u56fd\u5bb6\u884c\u653f\u5b66\u9662",
            "\u7701\u884c\u653f\u5b66\u9662", "\u5176\u4ed6\u884c\u653f\u5b66\u9662(\u6821)", "G\u4f01\u4e1a",
            "\u4f01\u4e1a", "G\u673a\u5173", "\u4e2d\u592e\u56fd\u5bb6\u673a\u5173", "\u7701\u7ea7\u673a\u5173",
            "\u5730\u3001\u5e02\u7ea7\u673a\u5173", "\u53bf\u7ea7\u673a\u5173", "\u4e61\u3001\u9547\u673a\u5173",
            "G\u515a\u6821", "\u4e2d\u592e\u515a\u6821", "\u7701\u59d4\u515a\u6821",
            "\u5730\u3001\u5e02\u59d4\u515a\u6821", "\u53bf\u59d4\u515a\u6821", "\u4e61\u3001\u9547\u515a\u6821",
            "\u4f01\u4e1a\u515a\u6821", "\u9ad8\u7b49\u9662\u6821\u515a\u6821", "\u5176\u4ed6\u57fa\u5c42\u515a\u6821",
            "G\u519b\u961f(\u6b66\u8b66)\u9662\u6821", "\u519b\u961f(\u6b66\u8b66)\u9ad8\u7b49\u5b66\u6821",
            "\u519b\u961f(\u6b66\u8b66)\u4e2d\u7b49\u4e13\u79d1\u5b66\u6821", "\u519b\u961f(\u6b66\u8b66)\u515a\u6821",
            "\u519b\u961f(\u6b66\u8b66)\u79d1\u7814\u673a\u6784", "\u519b\u961f(\u6b66\u8b66)\u533b\u9662",
            "G\u5176\u4ed6", "\u4e2d\u592e\u793e\u4f1a\u4e3b\u4e49\u5b66\u9662",
            "\u7701\u7ea7\u793e\u4f1a\u4e3b\u4e49\u5b66\u9662",
            "\u5730\u3001\u5e02\u7ea7\u793e\u4f1a\u4e3b\u4e49\u5b66\u9662", "\u5b66\u4f1a(\u534f\u4f1a)",
            "\u56fd(\u5883)\u5916\u5b66\u6821", "\u5176\u4ed6"};
    public static final String[] unitTypeCodes = {"1", "11", "12", "13", "14", "15", "16", "2", "21", "22", "23", "24", "25", "26",
            "27", "28", "29", "2B", "2C", "2D", "2E", "2F", "2Z", "3", "31", "32", "34", "39", "4", "41", "42", "49",
            "5", "5", "6", "61", "62", "63", "64", "65", "7", "71", "72", "73", "74", "75", "76", "77", "79", "8", "81",
            "82", "83", "84", "85", "9", "91", "92", "93", "95", "96", "99"};
    public static final String[] studyStatusNames = {"\u6bd5\u4e1a", "\u8084\u4e1a", "\u7ed3\u4e1a"};
    public static final String[] majorTypeNames = {"G\u54f2\u5b66", "\u54f2\u5b66\u7c7b",
            "\u9a6c\u514b\u601d\u4e3b\u4e49\u7406\u8bba\u7c7b", "G\u7ecf\u6d4e\u5b66", "\u7ecf\u6d4e\u5b66\u7c7b",
            "\u5de5\u5546\u7ba1\u7406\u7c7b", "G\u6cd5\u5b66", "\u6cd5\u5b66\u7c7b", "\u793e\u4f1a\u5b66\u7c7b",
            "\u653f\u6cbb\u5b66\u7c7b", "\u516c\u5b89\u5b66\u7c7b", "G\u6559\u80b2\u5b66", "\u6559\u80b2\u5b66\u7c7b",
            "\u601d\u60f3\u653f\u6cbb\u6559\u80b2\u7c7b", "\u4f53\u80b2\u5b66\u7c7b",
            "\u804c\u4e1a\u6280\u672f\u6559\u80b2\u7c7b", "G\u6587\u5b66", "\u4e2d\u56fd\u8bed\u8a00\u6587\u5b66\u7c7b",
            "\u5916\u56fd\u8bed\u8a00\u6587\u5b66\u7c7b", "\u65b0\u95fb\u5b66\u7c7b", "\u827a\u672f\u7c7b",
            "G\u5386\u53f2\u5b66", "\u5386\u53f2\u5b66\u7c7b", "\u56fe\u4e66\u4fe1\u606f\u6863\u6848\u5b66\u7c7b",
            "G\u7406\u5b66", "\u6570\u5b66\u7c7b", "\u7269\u7406\u5b66\u7c7b", "\u5316\u5b66\u7c7b",
            "\u751f\u7269\u79d1\u5b66\u7c7b", "\u5929\u6587\u5b66\u7c7b", "\u5730\u8d28\u5b66\u7c7b",
            "\u5730\u7406\u79d1\u5b66\u7c7b", "\u5730\u7403\u7269\u7406\u5b66\u7c7b", "\u5927\u6c14\u79d1\u5b66\u7c7b",
            "\u6d77\u6d0b\u79d1\u5b66\u7c7b", "\u529b\u5b66\u7c7b", "\u4fe1\u606f\u4e0e\u7535\u5b50\u79d1\u5b66\u7c7b",
            "\u6750\u6599\u79d1\u5b66\u7c7b", "\u73af\u5883\u79d1\u5b66\u7c7b", "\u5fc3\u7406\u5b66\u7c7b",
            "\u79d1\u6280\u4fe1\u606f\u4e0e\u7ba1\u7406\u7c7b", "G\u5de5\u5b66", "\u5730\u77ff\u7c7b",
            "\u6750\u6599\u7c7b", "\u673a\u68b0\u7c7b", "\u4eea\u5668\u4eea\u8868\u7c7b",
            "\u70ed\u80fd\u6838\u80fd\u7c7b", "\u7535\u5de5\u7c7b", "\u7535\u5b50\u4e0e\u4fe1\u606f\u7c7b",
            "\u571f\u5efa\u7c7b", "\u6c34\u5229\u7c7b", "\u6d4b\u7ed8\u7c7b", "\u73af\u5883\u7c7b",
            "\u5316\u5de5\u4e0e\u5236\u836f\u7c7b", "\u8f7b\u5de5\u7cae\u98df\u98df\u54c1\u7c7b",
            "\u519c\u4e1a\u5de5\u7a0b\u7c7b", "\u6797\u4e1a\u5de5\u7a0b\u7c7b", "\u7eba\u7ec7\u7c7b",
            "\u4ea4\u901a\u8fd0\u8f93\u7c7b", "\u822a\u7a7a\u822a\u5929\u7c7b", "\u5175\u5668\u7c7b",
            "\u516c\u5b89\u6280\u672f\u7c7b", "\u5de5\u7a0b\u529b\u5b66\u7c7b", "\u7ba1\u7406\u5de5\u7a0b\u7c7b",
            "G\u519c\u5b66", "\u690d\u7269\u751f\u4ea7\u7c7b", "\u68ee\u6797\u8d44\u6e90\u7c7b",
            "\u73af\u5883\u4fdd\u62a4\u7c7b", "\u52a8\u7269\u751f\u4ea7\u4e0e\u517d\u533b\u7c7b", "\u6c34\u4ea7\u7c7b",
            "\u519c\u5b66\u7ba1\u7406\u7c7b", "\u519c\u4e1a\u63a8\u5e7f\u7c7b", "G\u533b\u5b66",
            "\u57fa\u7840\u533b\u5b66\u7c7b", "\u9884\u9632\u533b\u5b66\u7c7b",
            "\u4e34\u5e8a\u533b\u5b66\u4e0e\u533b\u5b66\u6280\u672f\u7c7b", "\u53e3\u8154\u533b\u5b66\u7c7b",
            "\u4e2d\u533b\u5b66\u7c7b", "\u6cd5\u533b\u5b66\u7c7b", "\u62a4\u7406\u5b66\u7c7b", "\u836f\u5b66\u7c7b",
            "\u533b\u5b66\u7ba1\u7406\u7c7b", "G\u5176\u4ed6", "\u5176\u4ed6"};
    /**
     * Index into every per-command array; set once from the intent and never changed.
     */
    private int command;
    private String psnCode;
    private String pkPsnBasDoc;
    private String pkPsnDoc;
    private String idNum;
    ScrollView scrollView;
    LinearLayout container;
    PullToRefreshScrollView pullRefresh;
    /**
     * Used only by loadData and cancelled in onStop.
     */
    private AsyncServiceRequest queryClient = new AsyncServiceRequest(2);
    /**
     * Shared by loadApproveStatus and submitEdit; submitEdit refuses to start while this client is
     * busy, including with an approval lookup.
     */
    private AsyncServiceRequest editClient = new AsyncServiceRequest(2);
    /**
     * Set from edit_enable; makes rows editable, turns the action button into save and disables
     * pull-to-refresh.
     */
    private boolean editMode = false;
    /**
     * When false, rows of status 0 sections ignore taps, and remove buttons are limited as
     * described in renderGroups.
     */
    private boolean removeEnable = true;
    /**
     * 3 for a view screen, 2 for a history list, 1 for a pending-edit screen and 0 for a direct
     * edit, as the callers in setupActionBar and onClick set them; 0 is also the default.
     */
    private int approveType = 0;
    /**
     * 0 when no approval records are known, 1 when one has approvestate 0, 2 when records exist
     * but none has 0; written by checkApproveState.
     */
    private int approveStatus = 0;

    /**
     * Creates a section with status 1 and one blank entry per field, "" for text-like types and -1
     * for types 1 and 5, and inserts it at the top so it appears under the add button. Status 1 is
     * what makes validateForm apply its new-record checks and lets markRemoved drop the section
     * outright.
     */
    public void addBlankRecord() {
        ProfileSection profileSection = new ProfileSection();
        profileSection.status = 1;
        for (int i = 0; i < this.fieldSpecs.size(); i++) {
            ProfileField profileField = this.fieldSpecs.get(i);
            int type = profileField.type;
            if (type == 0) {
                profileSection.entries.add(new ProfileEntry(profileSection, profileField, ""));
            } else if (type == 1) {
                profileSection.entries.add(new ProfileEntry(profileSection, profileField, -1));
            } else if (type == 2) {
                profileSection.entries.add(new ProfileEntry(profileSection, profileField, ""));
            } else if (type == 3) {
                profileSection.entries.add(new ProfileEntry(profileSection, profileField, ""));
            } else if (type == 4) {
                profileSection.entries.add(new ProfileEntry(profileSection, profileField, ""));
            } else if (type == 5) {
                profileSection.entries.add(new ProfileEntry(profileSection, profileField, -1));
            }
        }
        this.recordGroups.add(0, profileSection);
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast naming it: required
     * fields in every section, then extra rules for commands 28 and 41, then relation and age
     * rules for commands 25 and 32. Returns true only when all pass, which is the only way
     * submitEdit is reached from the save button.
     */
    public boolean validateForm() {
        Iterator<ProfileSection> it = this.recordGroups.iterator();
        while (it.hasNext()) {
            for (ProfileEntry profileEntry : it.next().entries) {
                if ((profileEntry.field.style & 128) == 128 && profileEntry.getDisplayText().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "\"" + profileEntry.field.label + "\" \u4e0d\u53ef\u4ee5\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        if (this.editMode) {
            int command = this.command;
            if (command == 28 || command == 41) {
                for (ProfileSection profileSection : this.recordGroups) {
                    // Only sections added on this screen (status 1) get these checks; records
                    // loaded from the server are not checked again.
                    if (profileSection.status != 1) {
                        continue;
                    }
                    String unitType = "";
                    String educationType = "";
                    String education = "";
                    String majorType = "";
                    String major = "";
                    String certificateCode = "";
                    for (ProfileEntry entry : profileSection.entries) {
                        if (entry.field.key.equalsIgnoreCase("edusystem")) {
                            // Program length must start with a non-zero digit, optionally followed
                            // by one or two decimals, as in 3 or 2.5. Only a decimal point is
                            // accepted in that position.
                            if (!Pattern.compile("^([1-9][0-9]*)+(\\.[0-9]{1,2})?$").matcher(entry.getDisplayText()).matches()) {
                                Toast.makeText(getApplicationContext(), "\u5b66\u5236\u5b57\u6bb5\u8bf7\u8f93\u5165\u963f\u62c9\u4f2f\u6570\u5b57\uff01", Toast.LENGTH_LONG).show();
                                return false;
                            }
                            // The pattern already guarantees a number that parseDouble accepts.
                            // Example: 4.5 passes, 12 matches the pattern but fails this limit,
                            // and 0.5 fails the pattern.
                            if (Double.parseDouble(entry.getDisplayText()) > 10.0d) {
                                Toast.makeText(getApplicationContext(), "\u5b66\u5236\u4e0d\u5141\u8bb8\u8d85\u8fc710\uff01", Toast.LENGTH_LONG).show();
                                return false;
                            }
                        }
                        if (entry.field.key.equalsIgnoreCase("edu_photo") && entry.getDisplayText().isEmpty()) {
                            Toast.makeText(getApplicationContext(), "\u65b0\u589e\u5b66\u4fe1\u7f51\u62a5\u544a\u7f16\u53f7\u4e0d\u5141\u8bb8\u4e3a\u7a7a\uff01", Toast.LENGTH_LONG).show();
                            return false;
                        }
                        if (entry.field.key.equalsIgnoreCase("unittype")) {
                            unitType = entry.getDisplayText();
                        }
                        if (entry.field.key.equalsIgnoreCase("educationtype")) {
                            educationType = entry.getDisplayText();
                        }
                        if (entry.field.key.equalsIgnoreCase("education")) {
                            education = entry.getDisplayText();
                        }
                        if (entry.field.key.equalsIgnoreCase("majortype")) {
                            majorType = entry.getDisplayText();
                        }
                        if (entry.field.key.equalsIgnoreCase("major")) {
                            major = entry.getDisplayText();
                        }
                        if (entry.field.key.equalsIgnoreCase("educationctifcode")) {
                            if (entry.getDisplayText().isEmpty()) {
                                Toast.makeText(getApplicationContext(), "\u65b0\u589e\u5b66\u5386\u8bc1\u4e66\u53f7\u4e0d\u5141\u8bb8\u4e3a\u7a7a\uff01", Toast.LENGTH_LONG).show();
                                return false;
                            }
                            certificateCode = entry.getDisplayText();
                        }
                    }
                    // A major type and a major are demanded only when all three match: unittype
                    // equals unitTypeNames entry 4, educationtype equals educationTypeNames entry
                    // 0, and education is educationLevelNames entry 1, 2, 7 or 8. Any other mix
                    // leaves both optional.
                    if (unitType.equalsIgnoreCase("\u5168\u65e5\u5236\u9ad8\u7b49\u5b66\u6821")
                            && educationType.equalsIgnoreCase("\u5168\u65e5\u5236\u6559\u80b2")
                            && (education.equalsIgnoreCase("\u535a\u58eb\u7814\u7a76\u751f")
                            || education.equalsIgnoreCase("\u7855\u58eb\u7814\u7a76\u751f")
                            || education.equalsIgnoreCase("\u5927\u5b66\u672c\u79d1")
                            || education.equalsIgnoreCase("\u5927\u5b66\u4e13\u79d1"))) {
                        if (majorType.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "\u8bf7\u586b\u5199\u6240\u5b66\u4e13\u4e1a\u7c7b\u522b\uff01", Toast.LENGTH_LONG).show();
                            return false;
                        }
                        if (major.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "\u8bf7\u586b\u5199\u6240\u5b66\u4e13\u4e1a\uff01", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                    // The new certificate number must not occur in any other section, loaded or
                    // new. Example: two new sections both holding C123 fail here while the first
                    // of them is checked.
                    for (ProfileSection other : this.recordGroups) {
                        if (profileSection == other) {
                            continue;
                        }
                        for (ProfileEntry otherEntry : other.entries) {
                            if (otherEntry.field.key.equalsIgnoreCase("educationctifcode") && certificateCode.equals(otherEntry.getDisplayText())) {
                                Toast.makeText(getApplicationContext(), "\u5b66\u5386\u8bc1\u4e66\u53f7\u4e0d\u5141\u8bb8\u91cd\u590d\u65b0\u589e\uff01", Toast.LENGTH_LONG).show();
                                return false;
                            }
                        }
                    }
                }
            }
        }
        if (this.editMode) {
            int command = this.command;
            // Relation counts cover every section not marked removed, loaded or new, so a new
            // member can clash with one already stored. The per-member checks on name, birthday,
            // age and status run only for sections whose status is not 0.
            if (command == 25 || command == 32) {
                int eldestSons = 0;
                int secondSons = 0;
                int thirdSons = 0;
                int fourthSons = 0;
                int fifthSons = 0;
                int eldestDaughters = 0;
                int secondDaughters = 0;
                int thirdDaughters = 0;
                int fourthDaughters = 0;
                int fifthDaughters = 0;
                int onlySons = 0;
                int onlyDaughters = 0;
                int husbands = 0;
                int wives = 0;
                int fathers = 0;
                int mothers = 0;
                for (ProfileSection section : this.recordGroups) {
                    int status = section.status;
                    if (status == 3) {
                        continue;
                    }
                    // Loaded sections only feed the relation counters.
                    if (status == 0) {
                        for (ProfileEntry entry : section.entries) {
                            if (entry.field.key.equalsIgnoreCase("groupdef1")) {
                                if (entry.getDisplayText().equalsIgnoreCase("\u592b")) {
                                    husbands++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u59bb")) {
                                    wives++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u7236\u4eb2")) {
                                    fathers++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u6bcd\u4eb2")) {
                                    mothers++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u72ec\u751f\u5b50")) {
                                    onlySons++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u957f\u5b50")) {
                                    eldestSons++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u6b21\u5b50")) {
                                    secondSons++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u4e09\u5b50")) {
                                    thirdSons++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u56db\u5b50")) {
                                    fourthSons++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u4e94\u5b50")) {
                                    fifthSons++;
                                }
                                if (!entry.getDisplayText().equalsIgnoreCase("\u517b\u5b50\u6216\u7ee7\u5b50")) {
                                    entry.getDisplayText().equalsIgnoreCase("\u5176\u4ed6\u5b50");
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u72ec\u751f\u5973")) {
                                    onlyDaughters++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u957f\u5973")) {
                                    eldestDaughters++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u6b21\u5973")) {
                                    secondDaughters++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u4e09\u5973")) {
                                    thirdDaughters++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u56db\u5973")) {
                                    fourthDaughters++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u4e94\u5973")) {
                                    fifthDaughters++;
                                }
                                if (!entry.getDisplayText().equalsIgnoreCase("\u517b\u5973")) {
                                    entry.getDisplayText().equalsIgnoreCase("\u5176\u4ed6\u5973\u513f");
                                }
                            }
                        }
                    } else {
                        // age stays 0 when the section has no mem_birthday entry, and corpLength
                        // stays 0 without mem_corp. The rules that use them run in a second pass
                        // over the section so both values are final whatever the field order.
                        int age = 0;
                        int corpLength = 0;
                        for (ProfileEntry entry : section.entries) {
                            // Any digit anywhere in the name is rejected.
                            if (entry.field.key.equalsIgnoreCase("mem_name")
                                    && Pattern.compile(".*\\d+.*").matcher(entry.getDisplayText()).matches()) {
                                Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u59d3\u540d\u4e0d\u53ef\u4ee5\u5e26\u6570\u5b57\uff01", Toast.LENGTH_LONG).show();
                                return false;
                            }
                            if (entry.field.key.equalsIgnoreCase("groupdef1")) {
                                if (entry.getDisplayText().equalsIgnoreCase("\u592b")) {
                                    husbands++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u59bb")) {
                                    wives++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u7236\u4eb2")) {
                                    fathers++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u6bcd\u4eb2")) {
                                    mothers++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u72ec\u751f\u5b50")) {
                                    onlySons++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u957f\u5b50")) {
                                    eldestSons++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u6b21\u5b50")) {
                                    secondSons++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u4e09\u5b50")) {
                                    thirdSons++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u56db\u5b50")) {
                                    fourthSons++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u4e94\u5b50")) {
                                    fifthSons++;
                                }
                                if (!entry.getDisplayText().equalsIgnoreCase("\u517b\u5b50\u6216\u7ee7\u5b50")) {
                                    entry.getDisplayText().equalsIgnoreCase("\u5176\u4ed6\u5b50");
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u72ec\u751f\u5973")) {
                                    onlyDaughters++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u957f\u5973")) {
                                    eldestDaughters++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u6b21\u5973")) {
                                    secondDaughters++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u4e09\u5973")) {
                                    thirdDaughters++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u56db\u5973")) {
                                    fourthDaughters++;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u4e94\u5973")) {
                                    fifthDaughters++;
                                }
                                if (!entry.getDisplayText().equalsIgnoreCase("\u517b\u5973")) {
                                    entry.getDisplayText().equalsIgnoreCase("\u5176\u4ed6\u5973\u513f");
                                }
                            }
                            // The birthday must parse with one of the two patterns; a value that
                            // fits neither, an empty one included, fails validation here.
                            if (entry.field.key.equalsIgnoreCase("mem_birthday")) {
                                Date date = new Date();
                                SimpleDateFormat[] formats = {new SimpleDateFormat("yyyy-MM-dd"), new SimpleDateFormat("yyyy\u5e74MM\u6708")};
                                boolean parsed = false;
                                for (int formatIndex = 0; formatIndex < 2; formatIndex++) {
                                    try {
                                        date = formats[formatIndex].parse(entry.value);
                                        parsed = true;
                                        break;
                                    } catch (Exception unused) {
                                    }
                                }
                                if (!parsed) {
                                    Toast.makeText(getApplicationContext(), "\u51fa\u751f\u5e74\u6708\u683c\u5f0f\u9519\u8bef\uff01", Toast.LENGTH_LONG).show();
                                    return false;
                                }
                                age = ageInYears(date);
                            }
                            if (entry.field.key.equalsIgnoreCase("mem_corp")) {
                                corpLength = entry.getDisplayText().length();
                            }
                        }
                        for (ProfileEntry entry : section.entries) {
                            if (entry.field.key.equalsIgnoreCase("groupdef1")) {
                                // The relation counted in husbands needs age 22 or more, and the
                                // one counted in wives 20 or more. Example: at age 21 the first
                                // fails and the second passes.
                                if (entry.getDisplayText().equalsIgnoreCase("\u592b") && age < 22) {
                                    Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u592b\u5e74\u9f84\u5c0f\u4e8e22\u5468\u5c81\uff01", Toast.LENGTH_LONG).show();
                                    return false;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u59bb") && age < 20) {
                                    Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u59bb\u5e74\u9f84\u5c0f\u4e8e20\u5468\u5c81\uff01", Toast.LENGTH_LONG).show();
                                    return false;
                                }
                            }
                            // Status rules match employmentStatuses entries by text: entry 1 fails
                            // above age 35, entry 2 below 16, entry 0 above 8, and entry 3 fails
                            // when mem_corp holds more than 3 characters. Example: age 9 with
                            // entry 0 fails, while age 8 passes.
                            if (entry.field.key.equalsIgnoreCase("psnstatus")) {
                                if (entry.getDisplayText().equalsIgnoreCase("\u4e0a\u5b66") && age > 35) {
                                    Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u73b0\u72b6\u4e3a\u4e0a\u5b66\uff0c\u5e74\u9f84\u8d85\u8fc735\u5468\u5c81\uff01", Toast.LENGTH_LONG).show();
                                    return false;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u5728\u4e1a") && age < 16) {
                                    Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u73b0\u72b6\u4e3a\u5728\u4e1a\uff0c\u5e74\u9f84\u4f4e\u4e8e16\u5468\u5c81\uff01", Toast.LENGTH_LONG).show();
                                    return false;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u5b66\u524d") && age > 8) {
                                    Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u73b0\u72b6\u4e3a\u5b66\u524d\uff0c\u5e74\u9f84\u5927\u4e8e8\u5468\u5c81\uff01", Toast.LENGTH_LONG).show();
                                    return false;
                                }
                                if (entry.getDisplayText().equalsIgnoreCase("\u65e0\u4e1a") && corpLength > 3) {
                                    Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u6240\u5728\u5355\u4f4d\u586b\u5199\u4e86\u4fe1\u606f\uff0c\u4f46\u72b6\u6001\u662f\u65e0\u4e1a\uff01", Toast.LENGTH_LONG).show();
                                    return false;
                                }
                            }
                        }
                    }
                }
                // Totals are checked after all sections: onlySons plus onlyDaughters may be at
                // most 1, and each other counter at most 1. Example: one loaded section with
                // relationNames[4] and a new one with relationNames[14] sum to 2 and fail.
                if (onlySons + onlyDaughters > 1) {
                    Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u53ea\u80fd\u6709\u4e00\u4e2a\u72ec\u751f\u5b50\u6216\u72ec\u751f\u5973\uff01", Toast.LENGTH_LONG).show();
                    return false;
                }
                if (eldestSons > 1 || secondSons > 1 || thirdSons > 1 || fourthSons > 1 || fifthSons > 1) {
                    Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u513f\u5b50\u9879\u91cd\u590d\uff01", Toast.LENGTH_LONG).show();
                    return false;
                }
                if (eldestDaughters > 1 || secondDaughters > 1 || thirdDaughters > 1 || fourthDaughters > 1 || fifthDaughters > 1) {
                    Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u5973\u513f\u9879\u91cd\u590d\uff01", Toast.LENGTH_LONG).show();
                    return false;
                }
                if (husbands > 1) {
                    Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u5b58\u5728\u591a\u4e2a\u4e08\u592b\uff01", Toast.LENGTH_LONG).show();
                    return false;
                }
                if (wives > 1) {
                    Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u5b58\u5728\u591a\u4e2a\u59bb\u5b50\uff01", Toast.LENGTH_LONG).show();
                    return false;
                }
                if (fathers > 1) {
                    Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u5b58\u5728\u591a\u4e2a\u7236\u4eb2\uff01", Toast.LENGTH_LONG).show();
                    return false;
                }
                if (mothers > 1) {
                    Toast.makeText(getApplicationContext(), "\u5bb6\u5ead\u6210\u5458\u5b58\u5728\u591a\u4e2a\u6bcd\u4eb2\uff01", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Posts the body from buildSubmitBody to toywclInter. On code 0 it shows a toast, returns
     * RESULT_OK and finishes, which makes the parent reload; on any other result the screen stays
     * open with the edits intact. A tap while editClient is busy is ignored.
     */
    public void submitEdit(int command, String progressText) {
        if (this.editClient.isRunning()) {
            return;
        }
        String body = buildSubmitBody(BaseApplication.getInstance(), command);
        String url = ApiConfig.baseUrl + "?cmd=toywclInter";
        this.editClient.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int requestCode, int status, ResponseResult responseResult, String reply) {
                if (responseResult.code == 0) {
                    Toast.makeText(PersonQueryActivity.this.getApplicationContext(),
                            "\u60a8\u4fee\u6539\u7684\u4fe1\u606f\u5df2\u63d0\u4ea4\u7ba1\u7406\u5458\u5ba1\u6279\uff01", Toast.LENGTH_SHORT).show();
                    PersonQueryActivity.this.setResult(RESULT_OK, new Intent());
                    PersonQueryActivity.this.finish();
                }
            }
        }, true);
        this.editClient.postEncrypted(url, body, 0, progressText);
    }

    /**
     * Turns each section whose status is not 0 into one JSON object mapping each submitted key to
     * its display text; used for the list-style submits. Example: a new section with a blank
     * pk_psndoc_sub goes out without that key, with session pk values and editstate 1, and a
     * removed loaded one goes out with editstate 3. Blank pk values are written back into their
     * entries.
     */
    public JSONArray buildEditArray(UserInfo userInfo) throws JSONException {
        JSONArray edits = new JSONArray();
        for (ProfileSection profileSection : this.recordGroups) {
            int editState = profileSection.status;
            if (editState == 0) {
                continue;
            }
            JSONObject edit = new JSONObject();
            for (ProfileEntry profileEntry : profileSection.entries) {
                if (profileEntry.field.key.equalsIgnoreCase("pk_psnbasdoc")) {
                    if (profileEntry.value.isEmpty()) {
                        profileEntry.value = userInfo.pkPsnBasDoc;
                    }
                } else if (profileEntry.field.key.equalsIgnoreCase("pk_psndoc")) {
                    if (profileEntry.value.isEmpty()) {
                        profileEntry.value = userInfo.pkPsnDoc;
                    }
                } else if (profileEntry.field.key.equalsIgnoreCase("pk_psndoc_sub")) {
                    if (profileEntry.value.isEmpty()) {
                        continue;
                    }
                } else if (profileEntry.field.key.equalsIgnoreCase("editstate")) {
                    // An editstate entry replaces the section status; its text must be an integer,
                    // otherwise valueOf throws and buildSubmitBody returns an empty body.
                    editState = Integer.valueOf(profileEntry.getDisplayText());
                    continue;
                }
                // style bit 0x100: not submitted
                if ((profileEntry.field.style & 256) == 256) {
                    continue;
                }
                edit.put(profileEntry.field.key, profileEntry.getDisplayText());
            }
            edit.put("editstate", editState);
            edits.put(edit);
        }
        return edits;
    }

    /**
     * Single-record submits: writes the first section's fields straight into toYwcl beside
     * unitcode and psncode, following the same key and editstate rules as buildEditArray. A status
     * of 0 is sent as editstate 2. With an empty recordGroups nothing is added.
     */
    public void fillEditObject(JSONObject toYwcl, UserInfo userInfo) throws JSONException {
        Iterator<ProfileSection> it = this.recordGroups.iterator();
        // only the first section is submitted
        if (it.hasNext()) {
            ProfileSection section = it.next();
            int editState = section.status;
            if (editState == 0) {
                editState = 2;
            }
            for (ProfileEntry profileEntry : section.entries) {
                if (profileEntry.field.key.equalsIgnoreCase("pk_psnbasdoc")) {
                    if (profileEntry.value.isEmpty()) {
                        profileEntry.value = userInfo.pkPsnBasDoc;
                    }
                } else if (profileEntry.field.key.equalsIgnoreCase("pk_psndoc")) {
                    if (profileEntry.value.isEmpty()) {
                        profileEntry.value = userInfo.pkPsnDoc;
                    }
                } else if (profileEntry.field.key.equalsIgnoreCase("pk_psndoc_sub")) {
                    if (profileEntry.value.isEmpty()) {
                        continue;
                    }
                } else if (profileEntry.field.key.equalsIgnoreCase("editstate")) {
                    editState = Integer.valueOf(profileEntry.getDisplayText());
                    continue;
                }
                if ((profileEntry.field.style & 256) == 256) {
                    continue;
                }
                toYwcl.put(profileEntry.field.key, profileEntry.getDisplayText());
            }
            toYwcl.put("editstate", editState);
        }
    }

    /**
     * Every mode sends imie and token from the session cache plus the ids sectionModes names for
     * it; an id from the intent wins over the session value. Example: mode 3 with only pk_psndoc
     * in the intent sends that value and the session's pk_psnbasdoc. Any exception makes the body
     * an empty string.
     */
    public String buildQueryBody(int mode) {
        JSONObject body = new JSONObject();
        UserInfo sessionCache = ((BaseApplication) getApplicationContext()).getSessionCache();
        try {
            if (mode == 0) {
                body.put("imie", sessionCache.imie);
                body.put("token", sessionCache.token);
                String psnCode = this.psnCode;
                if (psnCode == null) {
                    psnCode = sessionCache.psnCode;
                }
                body.put("psncode", psnCode);
                String idCard = this.idNum;
                if (idCard == null) {
                    idCard = sessionCache.idnum;
                }
                body.put("idcard", idCard);
            } else if (mode == 1) {
                body.put("imie", sessionCache.imie);
                body.put("token", sessionCache.token);
                String pkPsnBasDoc = this.pkPsnBasDoc;
                if (pkPsnBasDoc == null) {
                    pkPsnBasDoc = sessionCache.pkPsnBasDoc;
                }
                body.put("pk_psnbasdoc", pkPsnBasDoc);
            } else if (mode == 2) {
                body.put("imie", sessionCache.imie);
                body.put("token", sessionCache.token);
                String pkPsnDoc = this.pkPsnDoc;
                if (pkPsnDoc == null) {
                    pkPsnDoc = sessionCache.pkPsnDoc;
                }
                body.put("pk_psndoc", pkPsnDoc);
            } else if (mode == 3) {
                body.put("imie", sessionCache.imie);
                body.put("token", sessionCache.token);
                String pkPsnBasDoc = this.pkPsnBasDoc;
                if (pkPsnBasDoc == null) {
                    pkPsnBasDoc = sessionCache.pkPsnBasDoc;
                }
                body.put("pk_psnbasdoc", pkPsnBasDoc);
                String pkPsnDoc = this.pkPsnDoc;
                if (pkPsnDoc == null) {
                    pkPsnDoc = sessionCache.pkPsnDoc;
                }
                body.put("pk_psndoc", pkPsnDoc);
            }
            return body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e2) {
            e2.printStackTrace();
            return "";
        }
    }

    /**
     * Body for approval lookups: session imie, token and psncode at the top level, the function
     * name as toYwclfun, and a toYwcl object holding a blank unitcode and the psncode. The ids
     * passed in the intent are not used here, so lookups always concern the session's own psncode.
     */
    public String buildApproveBody(int i, String function) {
        JSONObject body = new JSONObject();
        JSONObject toYwcl = new JSONObject();
        UserInfo sessionCache = ((BaseApplication) getApplicationContext()).getSessionCache();
        try {
            toYwcl.put("unitcode", "");
            toYwcl.put("psncode", sessionCache.psnCode);
            body.put("imie", sessionCache.imie);
            body.put("token", sessionCache.token);
            body.put("toYwclfun", function);
            body.put("toYwcl", toYwcl);
            body.put("psncode", sessionCache.psnCode);
            return body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e2) {
            e2.printStackTrace();
            return "";
        }
    }

    /**
     * Same envelope as buildApproveBody, with toYwclfun and the toYwcl content chosen by command.
     * Direct-edit and pending-edit commands come in pairs: 25/32 send a familyedit array, 24/39
     * lleditlist and 28/41 edueditlist, while 23/37, 29/43, 26/33 and 27/35 merge one record into
     * toYwcl. Any other command sends no toYwclfun and only the base toYwcl fields; any exception
     * returns an empty string.
     */
    public String buildSubmitBody(BaseApplication baseApplication, int command) {
        JSONObject body = new JSONObject();
        JSONObject toYwcl = new JSONObject();
        UserInfo sessionCache = baseApplication.getSessionCache();
        try {
            toYwcl.put("unitcode", "");
            toYwcl.put("psncode", sessionCache.psnCode);
            if (command == 25 || command == 32) {
                body.put("toYwclfun", "YGZZ_YWCL_JTXX");
                toYwcl.put("familyedit", buildEditArray(sessionCache));
            } else if (command == 26 || command == 33) {
                body.put("toYwclfun", "YGZZ_YWCL_TXXX");
                fillEditObject(toYwcl, sessionCache);
            } else if (command == 27 || command == 35) {
                body.put("toYwclfun", "YGZZ_YWCL_TXXX");
                fillEditObject(toYwcl, sessionCache);
            } else if (command == 23 || command == 37) {
                body.put("toYwclfun", "YGZZ_YWCL_JCXX");
                fillEditObject(toYwcl, sessionCache);
            } else if (command == 29 || command == 43) {
                body.put("toYwclfun", "YGZZ_YWCL_JCXX");
                fillEditObject(toYwcl, sessionCache);
            } else if (command == 24 || command == 39) {
                body.put("toYwclfun", "YGZZ_YWCL_LLXX");
                toYwcl.put("lleditlist", buildEditArray(sessionCache));
            } else if (command == 28 || command == 41) {
                body.put("toYwclfun", "YGZZ_YWCL_XLXW");
                toYwcl.put("edueditlist", buildEditArray(sessionCache));
            }
            body.put("imie", sessionCache.imie);
            body.put("token", sessionCache.token);
            body.put("toYwcl", toYwcl);
            body.put("psncode", sessionCache.psnCode);
            return body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e2) {
            e2.printStackTrace();
            return "";
        }
    }
}
