/*
 * Wraps one AlertDialog, created in the constructor, and fills it with either a two-button message
 * layout or a layout with an edit field. Title and button texts are kept in fields, so setMessage,
 * setLeft and setRight work before a show method and also update an already built dialog. Each
 * show method inflates a new layout, points title, sure and cancel at the new views, makes this
 * object their click handler and shows the dialog. onClick passes button presses to the registered
 * OnDiaLogClickListener. On the confirm button, an empty edit field only shows a toast and leaves
 * the dialog open.
 */
package com.valdavio.littleant.elearning.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.keyboard.utils.Utils;

/**
 * 创建Dialog类
 *
 */
public class ElDialogUtils implements View.OnClickListener {

	/**
	 * Used for inflating layouts and for toasts; the dialog is only created when this is non-null,
	 * so with null it stays null.
	 */
	private Activity context;
	private AlertDialog dialog;
	private EditText editMessage;
	/**
	 * editText is the starting text for the edit field and titleMessage is the title; each show
	 * method applies them to its newly inflated views.
	 */
	private String editText, titleMessage;
	public ElDialogUtils(Activity context) {
		this.context = context;
		if (context != null) {
			dialog = new AlertDialog.Builder(context).create();
		}
	}

	private TextView title, sure, cancel;
	/**
	 * Default button labels, read from the application resources when the object is built; setLeft
	 * and setRight replace them.
	 */
	private String leftMessage = ElApp.getContext().getResources()
			.getString(R.string.button_ok);
	private String rightMessage = ElApp.getContext().getResources()
			.getString(R.string.button_cancel);

	/**
	 * 显示Dialog
	 * 
	 * @param showCancel
	 *            是否要显示右边的按钮
	 */
	@SuppressLint("WrongConstant")
	public void setDialogAndShow(boolean showCancel,View getView) {
		// Message dialog sized from a reference view. show() runs first, and the background,
		// window attributes and content view are then applied to the window it created.
		final View view = View.inflate(context, R.layout.class_yichang_stop_dialog, null);
		title = (TextView) view.findViewById(R.id.title);
		sure = (TextView) view.findViewById(R.id.continue_class);
		cancel = (TextView) view.findViewById(R.id.cancel_class);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		if (!showCancel) {
			this.cancel.setVisibility(View.GONE);
		} else {
			this.cancel.setVisibility(View.VISIBLE);
		}
		sure.setText(leftMessage);
		cancel.setText(rightMessage);
		title.setText(titleMessage);
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(R.drawable.white_corner);
		WindowManager.LayoutParams l = window.getAttributes();
		// If the forward-navigation soft input flag is missing, the attributes are copied into a
		// new LayoutParams with the flag set. The flag is OR-ed in again below in either case.
		if((l.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0){  
            WindowManager.LayoutParams nl = new WindowManager.LayoutParams();  
            nl.copyFrom(l);            
            nl.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;  
            l = nl;  
        }
		if(!ElApp.isTablet(context)){
			if(getView!=null){
				// On a phone the dialog takes 10/13 of the reference view's width, multiplied
				// before the integer division; for example 1300 px gives 1000 px. With no
				// reference view, or on a tablet, it is 800 px.
				l.width = getView.getWidth()*10/13;
			}else{
				l.width = 800;
			}
		}else{
			l.width = 800;
		}
		
		l.height = WindowManager.LayoutParams.WRAP_CONTENT;
		l.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
		dialog.getWindow().setAttributes(l);
		dialog.setContentView(view);
	}
	

	/**
	 * Posts the delayed keyboard opening, so the keyboard is only requested 100 ms after the
	 * dialog has been shown.
	 */
	private Handler handler = new Handler();
	/**
	 * When false, the confirm button does not dismiss the dialog or close the keyboard. Only the
	 * three-argument edit overload sets it, and the value stays for later shows on this object.
	 */
	private boolean isDismissDialog = true;
	/**
	 * Stores the starting text for the next edit dialog, and also updates the field if an edit
	 * dialog has already been built.
	 */
	public void setEditText(String message) {
		this.editText = message;
		if (editMessage != null) {
			editMessage.setText(message);
		}
	}

	/**
	 * 显示Dialog
	 * 
	 * @param showCancel
	 *            是否要显示右边的按钮
	 */
	public void setDialogAndShow(boolean showCancel,int width) {
		// Same as the reference-view version, but the phone width comes from the given number:
		// 1080 gives 1080*10/13 = 830 px. Tablets get 800 px.
		final View view = View.inflate(context, R.layout.class_yichang_stop_dialog, null);
		title = (TextView) view.findViewById(R.id.title);
		sure = (TextView) view.findViewById(R.id.continue_class);
		cancel = (TextView) view.findViewById(R.id.cancel_class);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		if (!showCancel) {
			this.cancel.setVisibility(View.GONE);
		} else {
			this.cancel.setVisibility(View.VISIBLE);
		}
		sure.setText(leftMessage);
		cancel.setText(rightMessage);
		title.setText(titleMessage);
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(R.drawable.white_corner);
		WindowManager.LayoutParams l = window.getAttributes();
		if((l.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0){  
            WindowManager.LayoutParams nl = new WindowManager.LayoutParams();  
            nl.copyFrom(l);            
            nl.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;  
            l = nl;  
        }
		if(!ElApp.isTablet(context)){
			l.width = width*10/13;
		}else{
			l.width = 800;
		}
		l.height = WindowManager.LayoutParams.WRAP_CONTENT;
		l.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
		dialog.getWindow().setAttributes(l);
		dialog.setContentView(view);
	}
	
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void setEditDialogAndShow(boolean showCancel,int inputType) {
		// Edit dialogs pass their view through setView before show(), instead of setContentView
		// after it. editMessage remains set on this object from then on.
		View view = View.inflate(context, R.layout.edit_dialog_layout, null);
		title = (TextView) view.findViewById(R.id.title);
		sure = (TextView) view.findViewById(R.id.edit_sure);
		cancel = (TextView) view.findViewById(R.id.edit_cancel);
		editMessage = (EditText) view.findViewById(R.id.edit_message);
		editMessage.setInputType(inputType);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		dialog.setView(view);
		if (!showCancel) {
			this.cancel.setVisibility(View.GONE);
		} else {
			this.cancel.setVisibility(View.VISIBLE);
		}
		sure.setText(leftMessage);
		cancel.setText(rightMessage);
		title.setText(titleMessage);
		editMessage.setText(editText);
		dialog.show();
		// Opens the soft keyboard on the edit field once the shown dialog has had 100 ms to
		// appear.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Utils.openSoftKeyboard(editMessage);
			}
		}, 100);
		
	}
	
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void setEditDialogAndShow(boolean showCancel,int inputType, boolean isDismissDialog) {
		// Stored before anything else, so onClick sees it for this dialog and for any later one
		// from this object.
		this.isDismissDialog = isDismissDialog;
		View view = View.inflate(context, R.layout.edit_dialog_layout, null);
		title = (TextView) view.findViewById(R.id.title);
		sure = (TextView) view.findViewById(R.id.edit_sure);
		cancel = (TextView) view.findViewById(R.id.edit_cancel);
		editMessage = (EditText) view.findViewById(R.id.edit_message);
		editMessage.setInputType(inputType);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		dialog.setView(view);
		if (!showCancel) {
			this.cancel.setVisibility(View.GONE);
		} else {
			this.cancel.setVisibility(View.VISIBLE);
		}

		sure.setText(leftMessage);
		cancel.setText(rightMessage);
		title.setText(titleMessage);
		editMessage.setText(editText);
		
		dialog.show();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Utils.openSoftKeyboard(editMessage);
			}
		}, 100);
		
	}
	
	/**
	 * 编辑时选择编辑的格式
	 * @param showCancel
	 * 显示Cancel按钮
	 * @param inputType
	 * @param editNum
	 * 最多可输入的字数
	 */
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void setEditDialogAndShow(boolean showCancel,int inputType,final int editNum) {
		View view = View.inflate(context, R.layout.edit_dialog_layout, null);
		title = (TextView) view.findViewById(R.id.title);
		sure = (TextView) view.findViewById(R.id.edit_sure);
		cancel = (TextView) view.findViewById(R.id.edit_cancel);
		editMessage = (EditText) view.findViewById(R.id.edit_message);
		editMessage.setInputType(inputType);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		// Limits the field to editNum characters. When a change makes the text longer, a toast
		// appears and one character before the cursor is removed. For example, with editNum 5 and
		// a sixth character typed at the end (cursor 6), delete(5, 6) brings the text back to 5
		// characters. The setText inside then fires the watcher again, but the text is now within
		// the limit, so nothing more happens.
		TextWatcher mTextWatcher = new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				/** 得到光标开始和结束位置, 超过最大数后记录刚超出的数字索引进行控制 */
				editStart = editMessage.getSelectionStart();
				editEnd = editMessage.getSelectionEnd();
				if (temp.length() > editNum) {
					ToastUtils.getInstance(context).show(ResUtils.getString(R.string.you_entered_the_limit));
					s.delete(editStart - 1, editEnd);// 这里是退格操作
					int tempSelection = editStart;
					editMessage.setText(s);
					editMessage.setSelection(tempSelection);
				}
			}
		};
		editMessage.addTextChangedListener(mTextWatcher);
		dialog.setView(view);
		if (!showCancel) {
			this.cancel.setVisibility(View.GONE);
		} else {
			this.cancel.setVisibility(View.VISIBLE);
		}

		sure.setText(leftMessage);
		cancel.setText(rightMessage);
		title.setText(titleMessage);
		// Runs after the watcher is attached, so the starting text is checked against the limit as
		// well.
		editMessage.setText(editText);

		dialog.show();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Utils.openSoftKeyboard(editMessage);
			}
		}, 100);
		
	}

	public void show() {

	}

	/**
	 * 获取AlertDialog
	 * 
	 * @return
	 */
	public AlertDialog getDialog() {
		return dialog;
	}

	/**
	 * 设置Dialog的显示内容
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		// Saved for the next show, and applied right away if a title view already exists.
		titleMessage = message;
		if (title != null) {
			title.setText(message);
		}
	}

	/**
	 * 设置左边（确定）按钮的内容
	 * 
	 * @param message
	 */
	public void setLeft(String message) {
		this.leftMessage = message;
		if (sure != null) {
			sure.setText(message);
		}
	}

	/**
	 * 设置右边（取消）按钮的内容
	 * 
	 * @param message
	 */
	public void setRight(String message) {
		this.rightMessage = message;
		if (cancel != null) {
			cancel.setText(message);
		}
	}

	/**
	 * 销毁Dialog
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * 设置点击非Dialog区域是否消失
	 */
	public void setCancelable(boolean cancelable) {
		// One flag controls both cancelling with the back button and closing on an outside touch.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
	}

	@Override
	public void onClick(View v) {
		// Confirm button. When an edit dialog has been built, only an exactly empty entry is
		// refused; whitespace passes. Otherwise the dialog is dismissed if isDismissDialog is
		// true. A listener then gets the text overload if an edit field exists, and the
		// one-argument call if not. The keyboard is closed only when the dialog is being
		// dismissed.
		if (v == sure) {
				// 1.判断是否进行按钮消失事件设置
			if(editMessage != null &&  "".equals(editMessage.getText().toString())){
				ToastUtils.getInstance(context).show(ElApp.getContext().getResources().getString(R.string.Please_enter_correctly));
			}else{
				if (isDismissDialog) {
					
					dialog.dismiss();
				}
				// 2.判断是否进行监听事件设置
				if (listener != null) {
					// 2.1 判断是否为编辑型对话框
					if (editMessage == null) {
						
						listener.onLeftButtonClick(dialog);
					} else {
						if (isDismissDialog) {
							
							Utils.closeSoftKeyboard(editMessage);
						}
						listener.onLeftButtonClick(dialog, editMessage.getText()
								.toString());
					}
				} else {
					// 3.对按钮的消失事件进行设置
					if (isDismissDialog) {
						
						dismiss();
					}
				}
			}
			
		} else if (v == cancel) {
				// Cancel always dismisses, whatever isDismissDialog says, and closes the keyboard
				// of any edit field. It then calls the one-argument onRightButtonClick.
				dialog.dismiss();
			if (editMessage != null) {
				Utils.closeSoftKeyboard(editMessage);
			}
			if (listener != null) {
				
				listener.onRightButtonClick(dialog);
			} else {
				dismiss();
			}
		}
	}

	/**
	 * 接口回调，并提供AlertDialog对象
	 * 
	 */
	public interface OnDiaLogClickListener {
		/**
		 * Called by onClick for confirm when this object has never built an edit field.
		 */
		public void onLeftButtonClick(AlertDialog dialog);

		public void onRightButtonClick(AlertDialog dialog);
		
		/**
		 * 编辑型对话框
		 * @param dialog
		 * @param text
		 * 编辑的内容
		 */
		public void onLeftButtonClick(AlertDialog dialog, String text);

		public void onRightButtonClick(AlertDialog dialog , String text);
	}

	/**
	 * While null, both buttons just dismiss the dialog.
	 */
	private OnDiaLogClickListener listener;

	public void setOnDiaLogClickListener(OnDiaLogClickListener listener) {
		this.listener = listener;
	}

}
