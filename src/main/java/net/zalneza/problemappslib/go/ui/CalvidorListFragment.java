/*
 * Shows a grid of problem thumbnails from one of three sources: a built-in pack looked up in the
 * AppHolder catalog, a pack file at a URI, or a subfolder of a document tree. Factory stores the
 * choice as fragment arguments, and onCreate reads them back into the public fields that every
 * other method uses. For folder and file sources, onStart opens a CalvidorPack and onStop closes
 * it, and onResume then reloads it and fetches solved flags from FlagStore. The inner
 * CalvidorAdapter reads those fields to draw each cell with its lock and solved marks. A tap on an
 * unlocked cell starts CalvidorBoardActivity with extras that name the same source and the cell
 * position.
 */
package net.zalneza.problemappslib.go.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core2.CrashReporter;
import app.go.Board;
import app.packs.AppHolder;
import app.prefs.FragmentArgsKt;
import app.calvidor.FlagStore;
import app.calvidor.R;
import app.calvidor.CalvidorPack;
import app.calvidor.Problem;

import kotlin.Unit;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import net.zalneza.problemappslib.go.views.CalvidorThumbnailView;

import java.io.IOException;

public final class CalvidorListFragment extends Fragment {
	public static final Factory factory = new Factory(null);
	/**
	 * Argument keys that Factory writes and onCreate reads; both sides must use these same
	 * constants.
	 */
	private static final String ARG_BASE_FOLDER = "base_folder";
	private static final String ARG_PACKAGE_ID = "package_id";
	private static final String ARG_PACKAGE_URI = "package_uri";
	private static final String ARG_SUBFOLDER_NAME = "subfolder_name";
	private static final String ARG_FIRST_LOCKED_INDEX = "_dl";
	private static final String ARG_LIMITED = "_hal";
	private static final String ARG_SCROLL_TO = "scroll_to";
	/**
	 * Saved-state keys that onSaveInstanceState writes and onCreate reads back.
	 */
	private static final String KEY_FOLDER = "folder";
	private static final String KEY_LAST_SELECTION = "last_selection";
	/**
	 * Set only when no base folder argument is given. It serves as the catalog key and as the
	 * FlagStore id.
	 */
	public String packageId;
	/**
	 * A format string that takes one integer; getItem fills it with position + 1.
	 */
	public String itemLabelFormat;
	public Uri packageUri;
	public androidx.documentfile.provider.DocumentFile rootFolder;
	public String subfolderName;
	/**
	 * The subfolder whose presence makes hasFolder true. rootFolder stays the tree root that is
	 * passed on to the board screen.
	 */
	public androidx.documentfile.provider.DocumentFile folder;
	/**
	 * A value of -1 locks nothing; otherwise this position and every later one are locked.
	 */
	public int firstLockedIndex;
	public boolean limited;
	public FlagStore appCache;
	public CalvidorPack collection;
	public GridView gridView;
	/**
	 * The array may be null or shorter than the grid; isSolved treats such positions as unsolved.
	 */
	public boolean[] solvedFlags;
	public CalvidorAdapter adapter;
	public int scrollPosition;
	/**
	 * onStart sets this to false and the first onResume sets it to true, so only a resume that
	 * follows a pause without a stop reloads the pack.
	 */
	public boolean loaded;

	/**
	 * The grid's click listener calls this. A locked position only shows a dialog; any other
	 * position opens the board screen.
	 */
	public static final void handleItemClick(CalvidorListFragment fragment, AdapterView parent, View view, int position, long id) {
		if (fragment.isLocked(position)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.o());
			builder.setTitle(R.string.locked_title);
			builder.setMessage(R.string.locked_message);
			builder.setPositiveButton(android.R.string.ok, null);
			builder.show();
		} else {
			Intent boardActivity = new Intent(fragment.o(), CalvidorBoardActivity.class);

			// A folder source sends the tree root URI, the pack id as a string and the subfolder
			// name. Other sources send the pack URI, the package id and the first locked index.
			// Both send the position.
			if (fragment.hasFolder()) {
				boardActivity.setData(fragment.rootFolder.getUri());
				boardActivity.putExtra("net.zalneza.android.go.BTBA_H", Long.toString(fragment.collection.getId()));
				boardActivity.putExtra("net.zalneza.android.go.BTBA_G", fragment.subfolderName);
				boardActivity.putExtra("net.lrstudio.android.go.BTBA_F", position);
			} else {
				boardActivity.setData(fragment.packageUri);
				boardActivity.putExtra("net.lrstudio.android.go.BTBA_B", fragment.packageId);
				boardActivity.putExtra("net.lrstudio.android.go.BTBA_E", fragment.firstLockedIndex);
				boardActivity.putExtra("net.lrstudio.android.go.BTBA_F", position);
			}

			fragment.startActivity(boardActivity);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Right after onStart the pack is freshly loaded, so reloading it here would repeat that
		// work.
		if (loaded) {
			refreshCollection();
		}

		// This runs on every resume so that problems solved on the board screen show their mark
		// when the user comes back.
		updateSolved();
		loaded = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AdapterView gridView = this.gridView;
		// The first visible position comes back as scrollPosition in onCreate after recreation.
		outState.putInt(KEY_LAST_SELECTION, (gridView == null ? null : gridView).getFirstVisiblePosition());

		androidx.documentfile.provider.DocumentFile folder = this.folder;
		// Saving the folder URI lets onCreate rebuild the subfolder without searching the root
		// again.
		if (folder != null) {
			outState.putString(KEY_FOLDER, folder.getUri().toString());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		loadCollection();
		// This clears the flag after loading so that the next onResume does not reload the pack
		// again.
		loaded = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		AdapterView gridView = this.gridView;
		// The position is taken before the pack is closed; loadCollection in the next onStart
		// scrolls back to it.
		scrollPosition = (gridView == null ? null : gridView).getFirstVisiblePosition();
		releaseCollection();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_calvidor_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.gridView = view.findViewById(R.id.grid_view);
		this.adapter = new CalvidorAdapter();

		// Worked example: 1080 px at density 2.625 gives about 411 dp, which is over 400 but at
		// most 560, so the grid uses 4 columns.
		GridView gridView = this.gridView;
		(gridView == null ? null : gridView).setAdapter(this.adapter);

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// Column count depends on the screen width in dp
		float density = metrics.density;
		float dpWidth = metrics.widthPixels / density;
		int numColums;
		if (dpWidth <= 400.0F) {
			numColums = 3;
		} else if (dpWidth <= 560.0F) {
			numColums = 4;
		} else if (dpWidth <= 730.0F) {
			numColums = 5;
		} else {
			numColums = 6;
		}

		gridView = this.gridView;
		(gridView == null ? null : gridView).setNumColumns(numColums);

		gridView = this.gridView;
		(gridView != null ? gridView : null).setOnItemClickListener((parent, itemView, position,
				id) -> CalvidorListFragment.handleItemClick(CalvidorListFragment.this, parent, itemView, position, id));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.itemLabelFormat = this.getString(R.string.problem_number_format);
		Application app = this.requireActivity().getApplication();
		// When the application is not a FlagStore this stays null, and updateSolved then does
		// nothing.
		this.appCache = app instanceof FlagStore ? (FlagStore) app : null;
		Uri baseFolder = this.requireArguments().getParcelable(ARG_BASE_FOLDER);
		this.subfolderName = this.requireArguments().getString(ARG_SUBFOLDER_NAME);
		this.firstLockedIndex = this.requireArguments().getInt(ARG_FIRST_LOCKED_INDEX, -1);
		this.limited = this.requireArguments().getBoolean(ARG_LIMITED, false);

		// A base folder argument selects folder mode. Otherwise the package id and URI are read;
		// the URI is null for a built-in pack, which makes isPackageSource true.
		if (baseFolder != null) {
			this.rootFolder = androidx.documentfile.provider.DocumentFile.fromTreeUri(this.requireContext(), baseFolder);
			this.folder = this.rootFolder.findFile(this.subfolderName);
		} else {
			this.packageId = this.requireArguments().getString(ARG_PACKAGE_ID);
			this.packageUri = this.requireArguments().getParcelable(ARG_PACKAGE_URI);
		}

		// Saved state wins over the arguments. Folder fragments never set ARG_SCROLL_TO, so
		// without saved state they start from -1.
		if (savedInstanceState != null) {
			this.scrollPosition = savedInstanceState.getInt(KEY_LAST_SELECTION, 0);
			String savedFolder = savedInstanceState.getString(KEY_FOLDER);
			if (savedFolder != null) {
				Uri folderUri = Uri.parse(savedFolder);
				this.folder = androidx.documentfile.provider.DocumentFile.fromTreeUri(this.requireContext(), folderUri);
			}
		} else {
			this.scrollPosition = this.requireArguments().getInt(ARG_SCROLL_TO, -1);
		}
	}

	/**
	 * Closes the open pack and clears it. The adapter is then notified, because for folder and
	 * file sources getCount now returns 0.
	 */
	public final void releaseCollection() {
		CalvidorPack collection = this.collection;
		if (collection != null) {
			// Closes the pack
			CloseableKt.closeFinally(collection, null);

			this.collection = null;
			BaseAdapter adapter = this.adapter;
			(adapter != null ? adapter : null).notifyDataSetChanged();
		}
	}

	/**
	 * Opens the pack for folder and file sources; built-in packs need no pack object. It then
	 * restores the scroll position and shows the item count as the action bar subtitle.
	 */
	public final void loadCollection() {
		if (!this.isPackageSource()) {
			try {
				// With limited set, a first locked index of 10 becomes 9. Without limited it
				// becomes -1. Only the file branch uses this value.
				int firstLockedIndex = this.limited ? this.firstLockedIndex - 1 : -1;
				if (this.hasFolder()) {
					this.collection = CalvidorPack.PackFactory.createDefaults(
							CalvidorPack.FACTORY, "folder", this.requireContext(), folder, 0, 0, 24, null);
				} else {
					collection = CalvidorPack.FACTORY.create("lrp", requireContext(), androidx.documentfile.provider.DocumentFile
							.fromSingleUri(this.requireContext(), this.packageUri), 0, firstLockedIndex);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				if (!this.hasFolder()) {
					CrashReporter.INSTANCE.report(ex);
				}

				Context context = this.o();
				if (context != null) {
					Toast.makeText(context, R.string.load_error, Toast.LENGTH_SHORT).show();
				}

				Activity activity = this.o();
				if (activity != null) {
					activity.finish();
				}

				return;
			}
		}

		GridView gridView = this.gridView;
		(gridView == null ? null : gridView).setSelection(this.scrollPosition);
		((androidx.appcompat.app.AppCompatActivity) this.o()).getSupportActionBar().setSubtitle(this.getString(R.string.problem_count, this.itemCount()));
	}

	/**
	 * Rereads the open pack and redraws the grid. Any exception is reported and swallowed, so
	 * onResume still goes on to updateSolved.
	 */
	public final void refreshCollection() {
		CrashReporter crashReporter = CrashReporter.INSTANCE;

		try {
			if (collection != null) {
				collection.reload();
			}

			BaseAdapter adapter = this.adapter;
			(adapter == null ? null : adapter).notifyDataSetChanged();
		} catch (Exception ex) {
			crashReporter.report(ex);
		}

	}

	/**
	 * The flags are keyed by packageId, or by the pack id for folder and file sources, and are
	 * sized by itemCount.
	 */
	public final void updateSolved() {
		if (this.appCache != null) {
			String id = this.packageId;
			if (id == null) {
				CalvidorPack collection = this.collection;
				if (collection != null) {
					id = Long.toString(collection.getId());
				}
			}

			this.solvedFlags = this.appCache.getFlags(id, this.itemCount());
			BaseAdapter adapter = this.adapter;
			(adapter == null ? null : adapter).notifyDataSetChanged();
		}
	}

	/**
	 * For a built-in pack the count is the pack's index from indexOfProduct, not its total amount.
	 * For other sources it is the open pack's size, or 0 while no pack is open.
	 */
	public final int itemCount() {
		int count = 0;

		if (this.isPackageSource()) {
			count = AppHolder.getInstance().indexOfProduct(AppHolder.getInstance().getCatalog().findByKey(this.packageId));
		} else {
			CalvidorPack collection = this.collection;
			count = collection != null ? collection.getCount() : 0;
		}

		return count;
	}

	/**
	 * Returns false when there are no flags or when the index is past their end.
	 */
	public final boolean isSolved(int index) {
		boolean solved;
		if (this.solvedFlags != null && index < this.solvedFlags.length) {
			solved = this.solvedFlags[index];
		} else {
			solved = false;
		}

		return solved;
	}

	/**
	 * True only when there is neither a folder nor a pack URI, which is the built-in pack case.
	 */
	public final boolean isPackageSource() {
		return !this.hasFolder() && this.packageUri == null;
	}

	public final boolean hasFolder() {
		return this.folder != null;
	}

	/**
	 * Example: with firstLockedIndex 5, positions 0 to 4 are open and 5 and later are locked; with
	 * -1 nothing is locked.
	 */
	public final boolean isLocked(int index) {
		return this.firstLockedIndex >= 0 && this.firstLockedIndex <= index;
	}

	public static final class Factory {
		public Factory() {
		}

		public Factory(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Sets no package arguments, so the limited flag reads as false in onCreate.
		 */
		public final CalvidorListFragment createFolderFragment(Uri baseFolder, String subfolderName, int firstLockedIndex) {
			return FragmentArgsKt.withArgs(new CalvidorListFragment(),
					(args) -> {
						args.putParcelable(CalvidorListFragment.ARG_BASE_FOLDER, baseFolder);
						args.putString(CalvidorListFragment.ARG_SUBFOLDER_NAME, subfolderName);
						args.putInt(CalvidorListFragment.ARG_FIRST_LOCKED_INDEX, firstLockedIndex);
						return Unit.INSTANCE;
					});
		}

		/**
		 * Pass a null packageUri for a built-in pack; a non-null URI makes the fragment load a
		 * pack file.
		 */
		public final CalvidorListFragment createPackageFragment(String packageId, Uri packageUri, int firstLockedIndex, boolean limited, int scrollTo) {
			return FragmentArgsKt.withArgs(new CalvidorListFragment(),
					(args) -> {
						args.putString(CalvidorListFragment.ARG_PACKAGE_ID, packageId);
						args.putParcelable(CalvidorListFragment.ARG_PACKAGE_URI, packageUri);
						args.putInt(CalvidorListFragment.ARG_FIRST_LOCKED_INDEX, firstLockedIndex);
						args.putBoolean(CalvidorListFragment.ARG_LIMITED, limited);
						args.putInt(CalvidorListFragment.ARG_SCROLL_TO, scrollTo);
						return Unit.INSTANCE;
					});
		}
	}

	/**
	 * One cell's data. The board is null when the problem is missing or could not be read.
	 */
	public static final class GridItem {
		public String label;
		public Board board;

		public GridItem(String label, Board board) {
			this.label = label;
			this.board = board;
		}

		public final Board getBoard() {
			return this.board;
		}

		public final String getLabel() {
			return this.label;
		}
	}

	public final class CalvidorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// For a built-in pack, limited shows indexOfProduct cells and unlimited shows the
			// catalog entry's total amount. For other sources it shows the open pack's count, or 0
			// after releaseCollection.
			return CalvidorListFragment.this.isPackageSource() ? (CalvidorListFragment.this.limited ? AppHolder.getInstance()
					.indexOfProduct(AppHolder.getInstance().getCatalog().findByKey(CalvidorListFragment.this.packageId)) : AppHolder
					.getInstance().getCatalog().findByKey(CalvidorListFragment.this.packageId).getTotalAmount()) : (CalvidorListFragment.this.collection == null ? 0 : CalvidorListFragment.this.collection
					.getCount());
		}

		@Override
		public Object getItem(int position) {
			String title = CalvidorListFragment.this.itemLabelFormat;
			// Position 0 shows as number 1.
			String label = String.format(title, position + 1);
			if (CalvidorListFragment.this.isPackageSource()) {
				// The catalog entry's id and the grid position select the problem, and a missing
				// problem gives a cell without a board.
				int level = AppHolder.getInstance().getCatalog().findByKey(CalvidorListFragment.this.packageId).getId();
				// Built-in problems are looked up by the pack id and the grid position.
				Problem problem = (Problem) AppHolder.getInstance().getItems().findByKeyAndIndex(level, position);
				return new GridItem(label, problem == null ? null : problem.getGame().getBoard());
			} else {
				// An IOException while reading one problem still gives a labelled cell, just
				// without a thumbnail.
				try {
					return new GridItem(label, CalvidorListFragment.this.collection.getProblem(position).getGame().getBoard());
				} catch (IOException ex) {
					ex.printStackTrace();
					return new GridItem(label, null);
				}
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CalvidorListFragment.ViewHolder holder;
			View view;
			// New cells store their ViewHolder in the view tag. Recycled cells read it back, so
			// the tag must always hold a ViewHolder.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(CalvidorListFragment.this.o());
				view = inflater.inflate(R.layout.item_calvidor, parent, false);
				holder = new CalvidorListFragment.ViewHolder(view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (CalvidorListFragment.ViewHolder) convertView
						.getTag();
			}

			// getItem builds a new item and reads the problem on every bind.
			CalvidorListFragment.GridItem gridItem = (CalvidorListFragment.GridItem) this.getItem(position);
			holder.getThumbnailView().setBoard(gridItem.getBoard());
			holder.getLabelView().setText(gridItem.getLabel());
			// INVISIBLE keeps the thumbnail's space so a locked cell keeps its size while the
			// overlay covers it.
			holder.getThumbnailView()
					.setVisibility(CalvidorListFragment.this.isLocked(position) ? View.INVISIBLE : View.VISIBLE);
			holder.getLockOverlay()
					.setVisibility(CalvidorListFragment.this.isLocked(position) ? View.VISIBLE : View.GONE);
			holder.getSolvedIcon()
					.setVisibility(CalvidorListFragment.this.isSolved(position) ? View.VISIBLE : View.GONE);
			return view;
		}
	}

	/**
	 * Holds the child views of one cell so that getView looks them up only when the cell is
	 * inflated.
	 */
	public static final class ViewHolder {
		public View lockOverlay;
		public CalvidorThumbnailView thumbnailView;
		public ImageView solvedIcon;
		public TextView labelView;

		public ViewHolder(View view) {
			this.lockOverlay = view.findViewById(R.id.lock_overlay);
			this.thumbnailView = (CalvidorThumbnailView) view
					.findViewById(R.id.thumbnail);
			this.solvedIcon = (ImageView) view.findViewById(R.id.solved_icon);
			this.labelView = (TextView) view.findViewById(R.id.label);
		}

		public final ImageView getSolvedIcon() {
			return this.solvedIcon;
		}

		public final View getLockOverlay() {
			return this.lockOverlay;
		}

		public final CalvidorThumbnailView getThumbnailView() {
			return this.thumbnailView;
		}

		public final TextView getLabelView() {
			return this.labelView;
		}
	}
}
