/*
 * Lists the repository's shifts inside the schedule selection dialog, and tapping one saves it for
 * the target cell through host.saveShift and dismisses the dialog. newInstance stores the dialog,
 * repository and target in fields and attaches an empty arguments bundle. onCreateView fills the
 * list from host.getShifts().
 */
package com.alvilix.ui.scrollablepanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class ShiftListFragment extends Fragment {
    private ListView listView;
    private ShiftListAdapter adapter;
    private DialogFragment parentDialog;
    private ScheduleRepository host;
    private ScheduleCellTarget selection;

    public static ShiftListFragment newInstance(DialogFragment parent, ScheduleRepository host, ScheduleCellTarget target) {
        Bundle args = new Bundle();

        ShiftListFragment fragment = new ShiftListFragment();
        fragment.parentDialog = parent;
        fragment.host = host;
        fragment.selection = target;
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_shift_list, container, false);

        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int index, long arg3) {
                // The tapped entry is read back from the adapter by position, so it is the same
                // entity object that the repository's list holds.
                WorkGSScheduleShiftEntity item = (WorkGSScheduleShiftEntity) av.getAdapter().getItem(index);
                if (item == null) return;
                if (host != null) {
                    host.saveShift(item, selection);
                    parentDialog.dismiss();
                }
            }
        });

        // A null host leaves the list without an adapter, and the click listener then ignores
        // taps, so parentDialog is dismissed only after a save.
        if (host != null) {
            adapter = new ShiftListAdapter(getActivity(), host.getShifts(), host);
            listView.setAdapter(adapter);
        }

        return view;
    }
}
