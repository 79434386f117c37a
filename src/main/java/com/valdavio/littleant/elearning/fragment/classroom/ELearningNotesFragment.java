/*
 * Shows a TouchVG drawing surface over either a background photo or a plain color, with a toolbar
 * of drawing tools, and lets the user hand the drawing on as an image. Each tool button's selected
 * state is the single source that buildCommand turns into a helper command, so every tool click
 * clears the other tools before calling it. The drawing survives pause and resume only through a
 * .vg file: onPause writes it under a name fixed in onCreate, and onResume rebuilds the surface
 * and loads that file back. The right logo's popup snapshots the drawing, writes it as a jpg off
 * the UI thread and broadcasts its path. A second path picks a note category in a dialog,
 * compresses the snapshot, uploads it over HTTP and then attaches the upload result to the chosen
 * category.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.popup.menu.PopupMenuCompat;
import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.utils.ElDialogUtils;
import com.valdavio.littleant.modle.Notes;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.utils.ExAsyncTask;
import com.valdavio.littleant.utils.ImageUtils;
import com.valdavio.littleant.utils.PaintColorUtils;
import com.valdavio.littleant.elearning.utils.ResUtils;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.widget.NotesMenu;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import rhcad.touchvg.IViewHelper;
import rhcad.touchvg.ViewFactory;

@SuppressLint({"SdCardPath", "ValidFragment"})
public class ELearningNotesFragment extends ElearningBaseFragment implements
		View.OnClickListener, PopupMenuCompat.OnMenuItemClickListener {
	// Created once with the fragment; onResume closes and re-creates its surface on every resume,
	// and onDestroy closes and destroys it.
	protected IViewHelper mHelper = ViewFactory.createHelper();
	protected ViewGroup mRootView;
	protected NotesMenu notes_menu;
	protected ViewGroup mNotesContainer;
	protected ImageView right_logo;
	private Bundle mSavedInstanceState;
	private View mSplines, mEraser, mBrushColor, mBrushWidth;
	private View triangle, circle, beeline, mUndo;
	private View mRedo;
	private View rect;
	private View select;
	// Only the undo record directory is derived from this; the .vg and jpg files go to
	// App.getSaveFolder() instead.
	private static final String PATH = "/mnt/sdcard/LittleAnt/Notes/";
	// Random per fragment instance, so each fragment saves its drawing to its own file and reuses
	// that name across pause and resume cycles.
	private String mSavedSvgName;
	// Non-null only between a successful save in onPause and the next reload in onResume.
	private String mSavedSvgFilePath;
	// Kept as one instance and reused by every brush-width dialog.
	private SeekBar mBrushWidthSeekBar;

	private static final String UUID_KEY = "uuid";
	private static final String VID = "vid";
	private static final String KONGBAI = "kongbai";

	// Used when the framework re-creates the fragment; the values are then read back from the
	// arguments in onAttach.
	public ELearningNotesFragment() {
	}

	public ELearningNotesFragment(String uuid) {
		this.uuid = uuid;
		Bundle bundle = new Bundle();
		bundle.putString(UUID_KEY, uuid);
		setArguments(bundle);
	}

	public ELearningNotesFragment(String uuid, long vid) {
		this.uuid = uuid;
		mVid = vid;
		Bundle bundle = new Bundle();
		bundle.putString(UUID_KEY, uuid);
		bundle.putLong(VID, vid);
		setArguments(bundle);
	}

	public ELearningNotesFragment(String uuid, long vid, boolean kongbai) {
		this.uuid = uuid;
		mVid = vid;
		mKongbai = kongbai;
		Bundle bundle = new Bundle();
		bundle.putString(UUID_KEY, uuid);
		bundle.putLong(VID, vid);
		bundle.putBoolean(KONGBAI, kongbai);
		setArguments(bundle);
	}

	public ELearningNotesFragment(String uuid, boolean kongbai) {
		this.uuid = uuid;
		mKongbai = kongbai;
		Bundle bundle = new Bundle();
		bundle.putString(UUID_KEY, uuid);
		bundle.putBoolean(KONGBAI, kongbai);
		setArguments(bundle);
	}

	/** The image id, vid and flag travel in the arguments Bundle, which Android restores when it re-creates the fragment. */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			uuid = bundle.getString(UUID_KEY);
			// A missing key yields 0 for the vid and false for the flag, which is what the
			// uuid-only constructor leaves.
			mVid = bundle.getLong(VID);
			mKongbai = bundle.getBoolean(KONGBAI);
		}
	}

	// The first selected tool, checked in this fixed order, decides the command; if no tool is
	// selected, the helper keeps its previous command.
	private void buildCommand() {
		if (mSplines.isSelected())
			mHelper.setCommand("splines");
		else if (mEraser.isSelected())
			mHelper.setCommand("erase");
		else if (triangle.isSelected())
			mHelper.setCommand("triangle");
		else if (circle.isSelected())
			mHelper.setCommand("ellipse");
		else if (beeline.isSelected())
			mHelper.setCommand("line");
		else if (rect.isSelected())
			mHelper.setCommand("rect");
		else if (select.isSelected())
			mHelper.setCommand("select");
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@Override
	public String getTitle(Context context) {
		return ResUtils.getString(R.string.create_notes);
	}

	@Override
	protected void onActivityPrepared(Bundle savedInstanceState) {
		// The category list loads asynchronously, so mNoteses stays null until this response
		// arrives. An empty or null result is replaced by one locally built default category whose
		// id is never set here.
		WebService.getInsance(getActivity()).getNotesByUser(new ObjectRequest<Notes, QXResponse<List<Notes>>>() {

			@Override
			public void onResponse(QXResponse<List<Notes>> response) {
				mNoteses = response.getResult();
				if (mNoteses == null || mNoteses.size() == 0) {
					if (mNoteses == null) {
						mNoteses = new ArrayList<Notes>();
					}
					Notes notes = new Notes();
					notes.setTitle(ResUtils.getString(R.string.default_classification));
					notes.setUserId(App.getInstance(getActivity()).getLoginUsers().getColUid());
					notes.setCreateTime(new Timestamp(System.currentTimeMillis()));
					mNoteses.add(notes);
				}
			}
		}, App.getInstance(getActivity()).getLoginUsers().getColUid()+"", "1");
		// Ensures the base directory exists, since onResume starts undo recording in a
		// subdirectory of it.
		File dirFile = new File(PATH);
		dirFile.mkdirs();
		mSavedInstanceState = savedInstanceState;
		// Range 0 to 20 maps directly to the stroke width the dialog applies; the padding values
		// are pixels.
		mBrushWidthSeekBar = new SeekBar(getActivity());
		mBrushWidthSeekBar.setPadding(70, 50, 70, 0);
		mBrushWidthSeekBar.setMax(20);

		// decodeFile returns null when the uuid's jpg is absent, in which case onResume sets no
		// image background.
		mBackBitmap = BitmapFactory.decodeFile(new File(App.getSaveFolder(), uuid+".jpg").getAbsolutePath());
	}
	private Bitmap mBackBitmap ;

	@Override
	protected ViewGroup onCreateActionBar(LayoutInflater inflater,
			ViewGroup container) {
		ViewGroup actionBarView = (ViewGroup) inflater.inflate(
				R.layout.notes_actionbar, container, false);
		// The tool views are created here through addNotesMenu; onCreateContentView selects
		// mSplines, so it depends on this method having run first.
		notes_menu = (NotesMenu) actionBarView.findViewById(R.id.notes_menu_bar);
		actionBarView.findViewById(R.id.logo_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		right_logo = (ImageView) actionBarView.findViewById(R.id.right_logo);
		right_logo.setOnClickListener(this);
		addNotesMenu();
		notes_menu.setOnMenuItemClick(new NotesMenu.OnNotesMenuItemClickListener() {
			@Override
			public void onNotesMenuClick(View view) {
				onMenuClick(view);
			}
		});
		return actionBarView;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container) {
		mRootView = (ViewGroup) inflater.inflate(R.layout.ex_notes_layout,
				container, false);
		mNotesContainer = (ViewGroup) mRootView
				.findViewById(R.id.notes_container);
		// Starts with the pen selected so buildCommand picks "splines" when onResume builds the
		// surface.
		mSplines.setSelected(true);
		mEraser.setSelected(false);
		return mRootView;
	}

	@Override
	public boolean back() {
		finish();
		return true;
	}

	@Override
	public void onDestroy() {
		// The bitmap is recycled only after the helper is torn down, because the surface's
		// background drawable wraps it.
		mHelper.close();
		mHelper.onDestroy();
		if (mBackBitmap!=null && !mBackBitmap.isRecycled()) {
			mBackBitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedSvgName = UUID.randomUUID().toString() + ".vg";
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mHelper != null) {
			// Saves on every pause; the path is kept only when the save succeeds, so onResume
			// never tries to load a file that failed to write.
			String path = new File(App.getSaveFolder(), mSavedSvgName)
					.getAbsolutePath();

			if (mHelper.saveToFile(path)) {
				mSavedSvgFilePath = path;
			}
		}
	}
	
	private boolean mKongbai;
	
	@TargetApi(Build.VERSION_CODES.DONUT)
	@Override
	public void onResume() {
		super.onResume();
		if (mHelper != null) {
			// Closing first means each resume builds a fresh surface, so the drawing comes back
			// only through the file loaded below.
			mHelper.close();
			mHelper.createSurfaceView(getActivity(), mNotesContainer,
					mSavedInstanceState);
			// "splines" is set first as a fallback, then buildCommand overrides it with whichever
			// tool is currently selected.
			mHelper.setCommand("splines");
			buildCommand();
			mSplines.setSelected(true);
			mHelper.setZoomEnabled(false);
			// Restores the color last chosen in the color picker, which onColorChanged stores in
			// PaintColorUtils.
			mHelper.setLineColor(PaintColorUtils.getInstance(getActivity())
					.getNoteColor());
			mHelper.startUndoRecord(PATH + "/undo/");

			// Cleared after loading so a later resume reloads only if the next onPause saves
			// again.
			if (mSavedSvgFilePath != null) {
				mHelper.loadFromFile(mSavedSvgFilePath);
				mSavedSvgFilePath = null;
			}
			// With mKongbai set, the plain color is used unless hasLine() returns true; otherwise
			// the decoded photo is used when it exists and has not been recycled.
			if (mKongbai) {
				if (!hasLine())
				mHelper.setBackgroundColor(getResources().getColor(R.color.main_bg_color));
			}else{
				if(mBackBitmap!=null&&!mBackBitmap.isRecycled()){
					mHelper.setBackgroundDrawable(new BitmapDrawable(getResources(), mBackBitmap));
				}
			}
		}
	}
	// Hook for subclasses; returning false here means the plain background is always applied when
	// mKongbai is set.
	protected boolean hasLine(){return false;}
	private String uuid;
	private Notes mSelectNotes;
	private NotesAdapter mNotesAdapter;
	private List<Notes> mNoteses;
	private AlertDialog dialog;
	private long mVid;

	// Each of the seven tool branches marks exactly one tool view as selected before calling
	// buildCommand; undo, redo, width and color act on the helper without changing which tool is
	// selected.
	protected void onMenuClick(View v) {
		if (v == mSplines) {
			if (mHelper != null) {
				mSplines.setSelected(true);
				mEraser.setSelected(false);
				triangle.setSelected(false);
				circle.setSelected(false);
				beeline.setSelected(false);
				rect.setSelected(false);
				select.setSelected(false);
				buildCommand();
			}
		} else if (v == mEraser) {
			if (mHelper != null) {
				mSplines.setSelected(false);
				mEraser.setSelected(true);
				triangle.setSelected(false);
				circle.setSelected(false);
				beeline.setSelected(false);
				rect.setSelected(false);
				select.setSelected(false);
				buildCommand();
			}
		} else if (v == rect) {
			if (mHelper != null) {
				rect.setSelected(true);
				mSplines.setSelected(false);
				mEraser.setSelected(false);
				triangle.setSelected(false);
				circle.setSelected(false);
				beeline.setSelected(false);
				select.setSelected(false);
				buildCommand();
			}
		} else if (v == triangle) {

			if (mHelper != null) {
				triangle.setSelected(true);
				mSplines.setSelected(false);
				mEraser.setSelected(false);
				rect.setSelected(false);
				circle.setSelected(false);
				beeline.setSelected(false);
				select.setSelected(false);
				buildCommand();
			}
		} else if (v == circle) {

			if (mHelper != null) {
				circle.setSelected(true);
				mSplines.setSelected(false);
				mEraser.setSelected(false);
				rect.setSelected(false);
				triangle.setSelected(false);
				beeline.setSelected(false);
				select.setSelected(false);
				buildCommand();
			}
		} else if (v == select) {

			if (mHelper != null) {
				select.setSelected(true);
				circle.setSelected(false);
				mSplines.setSelected(false);
				mEraser.setSelected(false);
				rect.setSelected(false);
				triangle.setSelected(false);
				beeline.setSelected(false);
				buildCommand();
			}
		} else if (v == beeline) {
			if (mHelper != null) {
				beeline.setSelected(true);
				mSplines.setSelected(false);
				mEraser.setSelected(false);
				rect.setSelected(false);
				triangle.setSelected(false);
				circle.setSelected(false);
				select.setSelected(false);
				buildCommand();
			}
		} else if (v == mUndo) {
			if (mHelper != null) {
				mHelper.undo();
			}
		} else if (v == mRedo) {
			if (mHelper != null) {
				mHelper.redo();
			}
		} else if (v == mBrushWidth) {
			if (mHelper != null) {
				showBrushWidthsDialog(mHelper);
			}
		} else if (v == mBrushColor) {
			if (mHelper != null) {

				// The picker opens on the helper's current line color, and each change is applied
				// at once and also persisted for the next onResume.
				ColorPickerDialog mDialog = new ColorPickerDialog(
						getActivity(), mHelper.getLineColor());

				mDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {

					@Override
					public void onColorChanged(int color) {
						mHelper.setLineColor(color);
						PaintColorUtils.getInstance(getActivity())
								.setNoteColor(color);
					}
				});

				mDialog.setAlphaSliderVisible(true);
				mDialog.show();
			}
		}
	}

	// The returned views are matched by identity in onMenuClick, so each field must keep the exact
	// view its addMenu call returned.
	protected void addNotesMenu() {
		mSplines = notes_menu.addMenu(ResUtils.getString(R.string.write),
				R.drawable.icon_shuxie_homework);
		mEraser = notes_menu.addMenu(ResUtils.getString(R.string.rubber),
				R.drawable.icon_xiangpi_homework);
		mBrushColor = notes_menu.addMenu(ResUtils.getString(R.string.color),
				R.drawable.icon_yanse_homework);
		mBrushWidth = notes_menu.addMenu(ResUtils.getString(R.string.thickness),
				R.drawable.icon_cuxi_homework);
		select = notes_menu.addMenu(ResUtils.getString(R.string.choice),
				R.drawable.icon_xuanze_homework);
		circle = notes_menu.addMenu(ResUtils.getString(R.string.circle),
				R.drawable.icon_circle_homework);
		triangle = notes_menu.addMenu(ResUtils.getString(R.string.triangle),
				R.drawable.icon_sanjiaoxing_homework);
		rect = notes_menu.addMenu(ResUtils.getString(R.string.square),
				R.drawable.icon_zhengfangxing_homework);
		beeline = notes_menu.addMenu(ResUtils.getString(R.string.straight_line),
				R.drawable.icon_line_homework);

		mUndo = notes_menu.addMenu(ResUtils.getString(R.string.revoke),
				R.drawable.icon_chexiao_homework);
		mRedo = notes_menu.addMenu(ResUtils.getString(R.string.recovery),
				R.drawable.icon_huifu_homework);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored; the popup's items are handled in
		// onMenuItemClick.
		if (v == right_logo) {
			if (mHelper==null) {
				return;
			}
			// 弹出发送到公屏的菜单
			Log.d("xgw2", "---"+mVid);
			  PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), right_logo);
			  menu.inflate(R.menu.menu_notes_elearning); 
			  menu.setOnMenuItemClickListener(this); 
			  menu.show();
		}

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Only the send item triggers work, but every item is reported as handled.
		if (item.getItemId() == R.id.menu_to_gongping) {
			
			saveAndSendToGongping();
			
		}
		return true;
	}

	private void saveAndSendToGongping() {
		// The snapshot is taken on the UI thread before the task starts, and the background step
		// only encodes and writes it.
		Bitmap bitmap = mHelper.snapshot(false);
		
		new ExAsyncTask<File>() {

			@Override
			public void onPreExecute() {
				showLoading();
			}

			@Override
			public File doInBackground() {
				FileOutputStream fos = null;
				// A new random name per send, so earlier exported images are never overwritten.
				File file = new File(App.getSaveFolder(),UUID.randomUUID().toString() +".jpg");
				byte[] bs = ImageUtils.bitmap2Bytes(bitmap);
				// Write errors are only logged and the file object is returned anyway;
				// onPostExecute broadcasts only when the file actually exists.
				try {
					fos = new FileOutputStream(file);
					fos.write(bs);
					fos.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					if (fos!=null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				return file;
			}

			@Override
			public void onPostExecute(File f) {
				dismissLoading();
				if (f!=null && f.exists()) {
					Log.d("xgw2", f.getAbsolutePath()+"---getAbsolutePath");
					// Receivers get the written image's absolute path under the "filePath" key.
					JsonProtocol protocol = new JsonProtocol("command_notes_to_gongping");
					protocol.put("filePath", f.getAbsolutePath());
					sendBroadcast(protocol);
				}
			}
		}.execute();
		
	}

	@Override
	protected boolean hasLoading() {
		return true;
	}
	
	// Set when the HTTP upload starts and cleared on upload failure or on either server response,
	// so a second call is dropped while an upload is running.
	private boolean pushing = false;
	private void savePictureNotes(final Bitmap bitmap) {
		if (pushing) {
			return;
		}
		if (bitmap==null) {
			return;
		}
		new ExAsyncTask<RequestParams>() {
			
			@Override
			public void onPreExecute() {
				showLoadingDialog(false);
			}
			
			@Override
			public RequestParams doInBackground() {
				RequestParams params = new RequestParams();
				try {
					// API 14 and later upload WEBP at quality 10 named 123.webp; older devices use
					// the quality-50 overload and name the file 123.jpg. The stream's available()
					// count is sent as the part length.
					if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						InputStream in = ImageUtils.bitmap2InputStream(bitmap, Bitmap.CompressFormat.WEBP,10);
						params.addBodyParameter("file", in,  in.available(),
								"123.webp");
						params.addBodyParameter("fileFileName", "123.webp");
					}else {
						InputStream in = ImageUtils.bitmap2InputStream(bitmap,50);
						params.addBodyParameter("file", in,  in.available(),
								"123.jpg");
						params.addBodyParameter("fileFileName", "123.jpg");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return params;
			}
			
			@Override
			public void onPostExecute(RequestParams result) {
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, App.UPLOAD_URL_NEW,
						result, new RequestCallBack<String>() {
							
							@Override
							public void onStart() {
								pushing = true;
							}

							@Override
							public void onFailure(HttpException erro, String message) {
								pushing = false;
								dismissLoadingDialog();
								ToastUtils.getInstance(getActivity()).show(message);
							}

							@Override
							public void onSuccess(ResponseInfo<String> res) {
								// Sends -1 as the category id unless the chosen category has a
								// positive id, as the locally built default category may lack one.
								long l = -1l;
								if (mSelectNotes!=null && mSelectNotes.getId()>0) {
									l = mSelectNotes.getId();
								}
								// The raw upload response string is passed on as the third
								// argument to link the uploaded picture to the category.
								WebService
								.getInsance(getActivity())
								.addPictureNotesItemToNotes(
										new ObjectRequest<Boolean, QXResponse<Boolean>>() {

											@Override
											public void onResponse(
													QXResponse<Boolean> response) {
												pushing = false;
												dismissLoadingDialog();
												// Only a true result shows success and closes the
												// screen; a false result just hides the loading
												// dialog.
												if (response.getResult()) {
													ToastUtils.getInstance(getActivity()).show(ResUtils.getString(R.string.save_success));
													finish();
												}
											}

											@Override
											public void onErrorResponse(
													VolleyError error) {
												pushing = false;
												dismissLoadingDialog();
												
												ToastUtils.getInstance(getActivity()).show(ResUtils.getString(R.string.save_note_failed));
											}
										}, App.getInstance(getActivity())
												.getLoginUsers().getColUid()+"",
												l+"", res.result);
							}

						});
			}
		}.execute();
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private void showBrushWidthsDialog(final IViewHelper mHelper) {
		// Preloads the slider with the current width so confirming without moving it keeps the
		// width unchanged.
		mBrushWidthSeekBar.setProgress(mHelper.getStrokeWidth());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		AlertDialog dialog = builder.create();

		dialog.setTitle(ResUtils.getString(R.string.please_select_the_brush_thickness));

		// The shared SeekBar may still belong to a previous dialog's layout; Android refuses to
		// add a view that already has a parent, so it is detached first.
		if (mBrushWidthSeekBar.getParent() != null)
			((ViewGroup) mBrushWidthSeekBar.getParent())
					.removeView(mBrushWidthSeekBar);

		dialog.setButton(AlertDialog.BUTTON_POSITIVE, ResUtils.getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The slider value is applied as the stroke width unchanged, so the width
						// runs from 0 to 20.
						mHelper.setStrokeWidth(mBrushWidthSeekBar
								.getProgress());
					}
				});

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, ResUtils.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

		dialog.setView(mBrushWidthSeekBar);
		dialog.show();
	}

	// The dialog object is created once and reused, while its content, list and adapter are
	// rebuilt on every call and filled from mNoteses.
	private void showNotesesDialog() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View dialogView = inflater.inflate(R.layout.ex_notes_category, null);
		if (dialog == null) {
			dialog = new AlertDialog.Builder(getActivity()).create();
		}
		View create = dialogView.findViewById(R.id.create);
		
		ImageView cancel = (ImageView) dialogView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showEditDialog();
			}
		});
		ListView list = (ListView) dialogView.findViewById(R.id.listview);
		list.setOnItemClickListener(new OnNotesItemClickListener(dialog));
		mNotesAdapter = new NotesAdapter();
		list.setAdapter(mNotesAdapter);
		mNotesAdapter.addAll(mNoteses);
		dialog.show();

		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(R.drawable.white_corner);

		WindowManager.LayoutParams l = window.getAttributes();

		// When the forward-navigation flag is missing, the attributes are copied into a fresh
		// LayoutParams before changes are made to it.
		if ((l.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0) {
			WindowManager.LayoutParams nl = new WindowManager.LayoutParams();
			nl.copyFrom(l);
			nl.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
			l = nl;
		}

		// On phones the width is 10/13 of the fragment view, for example 1040 px gives 800;
		// tablets use a fixed 800. The height is 10/12 of the view, for example 1200 px gives
		// 1000.
		if (!App.isTablet(getActivity())) {
			l.width = (getView().getWidth() * 10 / 13);
		} else {
			l.width = (800);
		}

		l.height = (getView().getHeight() * 10 / 12);
		l.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
		window.setAttributes(l);
		dialog.setContentView(dialogView);
	}

	// Picking a category records it, closes the dialog and starts the upload of a fresh snapshot
	// of the current drawing.
	private class OnNotesItemClickListener implements
			AdapterView.OnItemClickListener {
		private AlertDialog dialog;

		OnNotesItemClickListener(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Notes notes = mNotesAdapter.getItem(position);
			mSelectNotes = notes;
			dialog.dismiss();
			savePictureNotes(mHelper.snapshot(false));
		}

	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void showEditDialog() {

		// Only the left-button callback that carries the entered text does anything; the category
		// is created on the server first and added locally only after its id comes back.
		showEditPromptDialog(getResources().getString(R.string.please_enter_the_note_category_name),
				InputType.TYPE_CLASS_TEXT,
				new ElDialogUtils.OnDiaLogClickListener() {

					@Override
					public void onRightButtonClick(AlertDialog dialog) {
					}

					@Override
					public void onLeftButtonClick(AlertDialog dialog) {
					}

					@Override
					public void onLeftButtonClick(AlertDialog dialog,
							final String editTextInfo) {

						WebService
								.getInsance(getActivity())
								.createNotes(
										new ObjectRequest<Long, QXResponse<Long>>() {

											@Override
											public void onResponse(
													QXResponse<Long> response) {
												// The result is turned into a Long via its string
												// form, for example a result of 42 becomes "42" and
												// then 42L.
												Long id = Long
														.valueOf(""
																+ String.valueOf(response
																		.getResult()));
												Notes nt = new Notes();
												nt.setCreateTime(new Timestamp(
														System
																.currentTimeMillis()));
												nt.setTitle(editTextInfo);
												nt.setId(id);
												// The new category goes to the front of both the
												// backing list and the live adapter, so it shows at
												// the top of the open dialog and of any later one.
												mNoteses.add(0, nt);
												mNotesAdapter.add(nt, true);
											}
										}, App.getInstance(getActivity())
												.getLoginUsers().getColUid()+"",
										editTextInfo);
					}

					@Override
					public void onRightButtonClick(AlertDialog dialog,
							String editTextInfo) {
					}
				});
	}

	// Rows reuse their inflated view and cache the title TextView in a ViewHolder stored as the
	// view's tag.
	private class NotesAdapter extends EXBaseAdapter<Notes> {


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.ex_notes_list_item_layout, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.text.setText(getItem(position).getTitle());
			return convertView;
		}

		private class ViewHolder {
			TextView text;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the category dialog is dismissed here; a brush-width or color dialog that is open
		// is not affected.
		if (dialog != null)
			dialog.dismiss();
	}
}
