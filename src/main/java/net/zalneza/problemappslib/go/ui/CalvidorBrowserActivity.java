/*
 * Opens a list of problems in a single CalvidorListFragment and takes its title from the TBA_E
 * extra. The extras on the starting intent decide which of three sources the list shows: a
 * built-in pack, a folder, or a pack file. The constants below are the extra keys that callers
 * must set.
 */
package net.zalneza.problemappslib.go.ui;

import android.net.Uri;
import android.os.Bundle;

import app.game.BaseActivity;
import app.calvidor.R;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CalvidorBrowserActivity extends BaseActivity {
	public static final Companion companion = new Companion(null);
	/**
	 * TBA_A holds a built-in pack id, TBA_B the first locked index, TBA_C the limited flag, TBA_D
	 * the scroll position, TBA_F a pack id and TBA_G a subfolder name.
	 */
	public static final String TBA_A = "net.zalneza.android.go.TBA_A";
	public static final String TBA_B = "net.zalneza.android.go.TBA_B";
	public static final String TBA_C = "net.zalneza.android.go.TBA_C";
	public static final String TBA_D = "net.zalneza.android.go.TBA_D";
	public static final String TBA_E = "net.zalneza.android.go.TBA_E";
	public static final String TBA_F = "net.zalneza.android.go.TBA_F";
	public static final String TBA_G = "net.zalneza.android.go.TBA_G";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calvidor_browser);

		setTitle(this.getIntent().getStringExtra(TBA_E));

		// On recreation the fragment manager restores the fragment it already holds, so adding one
		// again here would stack a second list.
		if (savedInstanceState == null) {
			// The mere absence of TBA_F selects folder mode, whatever other extras are present.
			boolean isFolderMode = !this.getIntent().hasExtra(TBA_F);

			String absolutePath = this.getIntent().getStringExtra(TBA_G);
			int firstLockedIndex = this.getIntent().getIntExtra(TBA_B, -1);
			boolean limited = this.getIntent().getBooleanExtra(TBA_C, false);
			int scrollto = this.getIntent().getIntExtra(TBA_D, 0);
			String inbuiltPackageId = this.getIntent().getStringExtra(TBA_A);
			Uri baseFolder = this.getIntent().getData();

			CalvidorListFragment fragment;
			// TBA_A wins over the other modes. Folder mode ignores the limited flag and the scroll
			// position. Pack-file mode passes the intent data URI as the pack location.
			if (inbuiltPackageId != null) {
				fragment = CalvidorListFragment.factory.createPackageFragment(inbuiltPackageId, null, firstLockedIndex, limited, scrollto);
			} else if (isFolderMode) {
				fragment = CalvidorListFragment.factory.createFolderFragment(baseFolder, absolutePath, firstLockedIndex);
			} else {
				String packageId = this.getIntent().getStringExtra(TBA_F);
				fragment = CalvidorListFragment.factory.createPackageFragment(packageId, baseFolder, firstLockedIndex, limited, scrollto);
			}

			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}

	public static final class Companion {
		public Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
