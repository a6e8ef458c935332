package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import dialog.AlertDialogBuilder;
import net.east_hino.standard_explorer.R;
import util.AppActions;

public class AboutDialogFragment extends DialogFragment {
    /**
     * Set in onCreateDialog before the icon listener exists, so openStoreListing always sees it
     * assigned.
     */
    private FragmentActivity activity;

    private void openStoreListing(View view) {    // NOTE: onClick
        AppActions.openAppPage(activity, activity.getPackageName());
    }

    public static AboutDialogFragment newInstance() {
        AboutDialogFragment fragment = new AboutDialogFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        activity = requireActivity();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fails fast with a NullPointerException instead of inflating with a missing service.
        Objects.requireNonNull(inflater);
        View view = inflater.inflate(R.layout.dialog_about, activity.findViewById(R.id.dialog_root));

        TextView TV_NAME =  view.findViewById(R.id.TV_NAME);
        TextView TV_VER =  view.findViewById(R.id.TV_VER);
        TextView TV_COPYRIGHT =  view.findViewById(R.id.TV_COPYRIGHT);
        TextView TV_DESCRIPTION =  view.findViewById(R.id.TV_DESCRIPTION);

        String name_sub = getString(R.string.app_name_sub);
        // An empty sub-name shows only the app name; for example name "Explorer" and sub-name
        // "Pro" give "Explorer (Pro)".
        if (TextUtils.isEmpty(name_sub))
            TV_NAME.setText(getString(R.string.app_name));
        else
            TV_NAME.setText(new StringBuilder(getString(R.string.app_name)).append(" (").append(name_sub).append(")"));
        // app_copyright is a format string that takes the current year as its argument.
        TV_COPYRIGHT.setText(String.format(getString(R.string.app_copyright), Calendar.getInstance().get(Calendar.YEAR)));

        // Any failure in the version lookup or the asset read is printed and skipped; the version
        // is set first, so it still shows when the description cannot be read.
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            TV_VER.setText(new StringBuilder("Ver ").append(packageInfo.versionName));

            AssetManager assetManager = getResources().getAssets();
            String lang_tag = Locale.getDefault().getLanguage();
            String lang_tag_ja = Locale.JAPANESE.getLanguage();
            String fname_desc = "description.txt";
            if (lang_tag.equals(lang_tag_ja)) {
                // the same description file is used for every language
            }

            InputStream is = assetManager.open(fname_desc);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb = new StringBuilder();

            String line;
            // readLine drops line terminators, so each line gets "\n" back.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            // Drops the trailing newline, for example "a\nb\n" becomes "a\nb"; an empty asset
            // leaves sb empty, deleteCharAt(-1) throws, and the catch leaves the description
            // blank.
            sb.deleteCharAt(sb.length() - 1);

            reader.close();

            TV_DESCRIPTION.setText(sb.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        View IB_ICON =  view.findViewById(R.id.IB_ICON);
        IB_ICON.setOnClickListener(this::openStoreListing);

        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // onCancel runs on back press or outside touch, not on dismiss; the result key equals the
        // tag, which StorageListFragment registers as "DIALOG_ABOUT" to start its review request.
        if (getTag() != null)
            getParentFragmentManager().setFragmentResult(getTag(), new Bundle());
    }
}
