/*
 * Shows one description string in a TextView. newInstance passes the text through the argument
 * Bundle, onCreate copies it into a field, and onCreateView writes that field into the inflated
 * layout.
 */
package app.pelletra.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class DescriptionFragment extends Fragment {
	public static DescriptionFragment newInstance(String description) {

		Bundle args = new Bundle();
		// The key must match the one read in onCreate.
		args.putString("description", description);

		DescriptionFragment f = new DescriptionFragment();
		f.setArguments(args);

		return f;
	}

	/**
	 * Before onCreate this only stores the text, which onCreateView then shows; after onCreate it
	 * also updates the TextView directly while the fragment's view exists.
	 */
	public void setDescription(String description) {
		this.description = description;
		if (this.created && this.getView() != null) {
			TextView descriptionText = (TextView) this.getView()
					.findViewById(R.id.description);
			descriptionText.setText(this.description);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// This overwrites any text set earlier by setDescription, so a call made between
			// newInstance and onCreate is lost whenever arguments exist.
			this.description = args.getString("description");
		}

		// This flag lets setDescription write to the view once the arguments have been read.
		this.created = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_description,
				container, false);

		TextView descriptionText = (TextView) rootView
				.findViewById(R.id.description);
		descriptionText.setText(this.description);

		return rootView;
	}

	/**
	 * The empty default means onCreateView shows blank text when no arguments were supplied.
	 */
	private String description = "";
	private boolean created = false;
}
