/*
 * Builds and shows the market's full-screen TV dialogs (app manage, upgrade, download cancel,
 * package install, uninstall, low storage) through one shared singleton. createDialog first stores
 * the listener, type and app detail in shared fields and then constructs the matching dialog. Each
 * dialog's constructor marks it as currentDialog. When show() runs onCreate, it inflates a common
 * frame and calls the subclass inflateView, which reads the shared detail and adds buttons whose
 * clicks report their index to the shared listener. Every dismissal goes through dismissDialog,
 * which clears the shared state only for the latest dialog. The upgrade dialog also watches
 * download progress to relabel its first button, and fetches an update description over HTTP.
 */
package com.youku.tv.app.market.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.util.CollectionUtil;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.IDownloadObserver;
import com.youku.tv.app.download.utils.DownloadFileUtils;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.AppDetailWrap;
import com.youku.tv.app.market.widgets.DownloadStateImageView;
import com.youku.tv.app.market.widgets.RoundRectImageView;

/**
 * There is one instance, and its fields hold only the latest request. A dialog that is still open
 * reads detail and calls whichever listener the most recent createDialog stored.
 */
public class MarketDialogManager {
	
	/**
	 * Runs from every dialog's dismiss listener. It clears the shared listener and detail only when
	 * the dismissed dialog is the most recently created one, so a newer dialog keeps its state.
	 */
	public void dismissDialog (AbsDialog dialog) {
		if (dialog == currentDialog) {
			this.listener = null;
			this.detail = null;
			currentDialog = null;
		}
		// When this is reached from the dismiss listener, the dialog has already been dismissed,
		// and Dialog.dismiss returns early when it is not showing, so the listener does not fire a
		// second time.
		dialog.dismiss();
	}
	
	/**
	 * Each value maps to exactly one dialog class in createDialog.
	 */
	public enum TYPE {
		TYPE_MANAGE, TYPE_MANAGE_UPDATE, TYPE_DOWNLOAD,
		TYPE_PACKAGE, TYPE_UNINSTALL, TYPE_NO_SPACE
	}

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static MarketDialogManager _inst = new MarketDialogManager();
	
	public static MarketDialogManager getInstance() {
		return _inst;
	}

	private MarketDialogManager() {}
	
	/**
	 * The fields must be set before construction, because inflateView reads detail when show()
	 * triggers onCreate. A null type matches no branch and shows nothing, but it still overwrites
	 * the listener, type and detail.
	 */
	public void createDialog(final Context ctx, TYPE type, OnDialogClickListener listener,
			AppDetail data) {
		this.listener = listener;
		this.type = type;
		this.detail = data;

		if (type == TYPE.TYPE_MANAGE) {
			new NoUpgradeDialog(ctx).show();
			
		} else if (type == TYPE.TYPE_MANAGE_UPDATE) {
			new UpgradeDialog(ctx).show();
			
		} else if (type == TYPE.TYPE_DOWNLOAD) {
			new DownloadDialog(ctx).show();
			
		} else if (type == TYPE.TYPE_PACKAGE) {
			new PackageDialog(ctx).show();
			
		} else if (type == TYPE.TYPE_UNINSTALL) {
			new UninstallDialog(ctx).show();
			
		} else if (type == TYPE.TYPE_NO_SPACE) {
			new NoSpaceDialog(ctx).show();
			
		}
	}
	
	private TYPE type;
	/**
	 * Read by every inflateView, so it must be non-null while a dialog is being created; it is
	 * cleared when the latest dialog is dismissed.
	 */
	private AppDetail detail;

	private OnDialogClickListener listener;

	/**
	 * Assigned in the AbsDialog constructor, so the most recently constructed dialog counts as
	 * current even before it is shown.
	 */
	private AbsDialog currentDialog;

	/**
	 * buttonIndex is the button's position in the row, which equals its position in the label
	 * array because buttons are appended in order; 0 is the first label.
	 */
	public interface OnDialogClickListener {
		void onButtonClick(Dialog dialog, int buttonIndex);
	}

	/**
	 * Subclasses supply only inflateView. The frame, window size, dismiss handling and menu-key
	 * handling are shared here.
	 */
	private abstract class AbsDialog extends Dialog {
		
		private ViewGroup container;

		public AbsDialog(Context context) {
			super(context, R.style.YoukuTVDialog);
			currentDialog = this;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ViewGroup vp = (ViewGroup) View.inflate(getContext(),
					R.layout.dialog_menu, null);
			// Subclasses add their content and buttons to this container. Its lookup in
			// inflateView relies on the content being added here.
			container = (LinearLayout) vp.findViewById(R.id.menu_item_container);
			
			inflateView(container);

			setContentView(vp);
			// The window is sized to fill the screen rather than wrap the dialog content.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			
			// Dismissing a dialog goes through dismissDialog, which resets the manager's shared
			// state if this is the latest dialog.
			setOnDismissListener(dismissListener);

		}
		
		public OnDismissListener dismissListener = new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				dismissDialog(AbsDialog.this);
			}
		};
		
		/**
		 * On key release, the menu key closes the dialog and the event counts as consumed. Other
		 * keys get default handling. If anything throws, result stays true, so the key is still
		 * reported as handled.
		 */
		public boolean dispatchKeyEvent(KeyEvent event) {
			boolean result = true;
			try {
				if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
					dismiss();
					result = true;
				} else {
					result = super.dispatchKeyEvent(event);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}

		protected abstract void inflateView (ViewGroup container);
	}
	
	/**
	 * Shows a fixed message with two buttons. Unlike the other dialogs, a click here dismisses the
	 * dialog after notifying the listener.
	 */
	private class DownloadDialog extends AbsDialog {
		
		public DownloadDialog(Context context) {
			super(context);
		}
		
		private String[] contents = {
				"确定", 
				"返回"
		};
		
		
		@Override
		protected void inflateView(ViewGroup container) {
			View.inflate(getContext(), R.layout.dlg_1msg_2btns, container);
			((TextView)container.findViewById(R.id.msg)).setText("是否取消下载?");
			
			initBtns(container);
		}


		/**
		 * Buttons get 100-unit margins on both sides. The last button always gets the cancel-style
		 * text color and background.
		 */
		private void initBtns(ViewGroup container) {
			final LinearLayout btns = (LinearLayout) container.findViewById(R.id.btns);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.px266), getContext().getResources().getDimensionPixelOffset(R.dimen.px60));
			lp.setMargins(getContext().getResources().getDimensionPixelOffset(R.dimen.px100), 0, getContext().getResources().getDimensionPixelOffset(R.dimen.px100), 0);

			if(CollectionUtil.isNotEmpty(contents)) {
				for (int i = 0; i < contents.length; i++) {
					Button btn = (Button) View.inflate(getContext(), R.layout.item_dialog_btn, null);
					btn.setText(contents[i]);
					if(i == contents.length-1) {
						btn.setTextColor(getContext().getResources().getColorStateList(R.color.dlg_uninstall_btn));
						btn.setBackgroundResource(R.drawable.btn_detail_cancel);
					}
					
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(listener != null) {
								// indexOfChild gives 0 for the first label and 1 for the second,
								// since buttons are added in array order.
								listener.onButtonClick(DownloadDialog.this, btns.indexOfChild(v));
							}
							
							dismiss();
						}
					});
					
					btns.addView(btn, lp);
				}
			}
		}
		
	}
	
	/**
	 * Reuses NoUpgradeDialog's button logic through getBtns. Content comes from a separate layout,
	 * with the installed app's icon and detail.version as the current version.
	 */
	private class UninstallDialog extends NoUpgradeDialog {
		public UninstallDialog(Context context) {
			super(context);
		}

		protected void inflateView(ViewGroup container) {
			View upgradeView = View.inflate(getContext(), R.layout.dlg_uninstall, null);
			container.addView(upgradeView);
			
			RoundRectImageView icon = (RoundRectImageView) upgradeView.findViewById(R.id.icon);
			TextView title = (TextView) upgradeView.findViewById(R.id.title);
			TextView cur_ver = (TextView) upgradeView.findViewById(R.id.cur_ver);
			
			icon.setImageDrawable(detail.installedAppInfo.getResolveInfoIcon());
			title.setText(detail.title);
			cur_ver.setText(getContext().getString(R.string.cur_ver, detail.version));

			initBtns(container);
			
		};
		
		@Override
		protected String[] getBtns() {
			return new String[] {
					"卸载",
					"取消"
			};
		}
		
	}
	
	/**
	 * Warns that there is not enough storage. It shows the required size next to the device's free
	 * space, and draws a line whose width depends on the measured info area.
	 */
	private class NoSpaceDialog extends NoUpgradeDialog {
		public NoSpaceDialog(Context context) {
			super(context);
		}


		protected void inflateView(ViewGroup container) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			View upgradeView = View.inflate(getContext(), R.layout.dlg_no_space, null);

			container.addView(upgradeView, lp);
			
			final TextView desc1 = (TextView) upgradeView.findViewById(R.id.desc1);
			final TextView desc2 = (TextView) upgradeView.findViewById(R.id.desc2);
			final TextView desc3 = (TextView) upgradeView.findViewById(R.id.desc3);
			
			final ImageView sdcard_line = (ImageView) upgradeView.findViewById(R.id.sdcard_line);
			
			final RelativeLayout rl_info = (RelativeLayout) upgradeView.findViewById(R.id.rl_info);
            // The info area's width is unknown until layout, so the line width is computed in a
            // global layout callback. The callback removes itself on first use, so it runs only
            // once.
            ViewTreeObserver vto = rl_info.getViewTreeObserver();   
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                
                public void onGlobalLayout() {
                    rl_info.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int width = rl_info.getMeasuredWidth();
                    
                    float dimension = sdcard_line.getContext().getResources().getDimension(R.dimen.px55);
                    float margin = sdcard_line.getContext().getResources().getDimension(R.dimen.px30);
                    int realWidth = (int) (width - dimension + margin); 
            		
            		ViewGroup.LayoutParams layoutParams = sdcard_line.getLayoutParams();
            		layoutParams.width = realWidth;
            		sdcard_line.setLayoutParams(layoutParams);
                }
            });
		
			desc1.setText("系统空间不足，无法下载，建议清理应用");
			
			SpannableString spanableString1 = new SpannableString("需要空间 ");
			SpannableString spanableString2 = new SpannableString("系统剩余 ");
			// The size is in pixels because the dip flag is false. One span object is applied to
			// both labels, covering only their first four characters and leaving the trailing
			// space unsized.
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.px30),
					false);
			spanableString1.setSpan(ass, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spanableString2.setSpan(ass, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			desc2.setText(spanableString1);
			desc3.setText(spanableString2);
						
			long freeSpace = DownloadFileUtils.getFreeSpace(getContext()); 
			// detail.size is appended as the text it already is. The free space is a byte count,
			// formatted before it is appended.
			desc2.append(detail.size);
			desc3.append(GeneralUtil.getReadableAppSize(freeSpace));	
			
			initBtns(container);
			
		};
		
		
		@Override
		protected String[] getBtns() {
			return new String[] {
					"立即清理",
					"取消"
			};
		}
	}
		
	
	/**
	 * Loads the app icon from detail.icon through the shared image loader instead of using an
	 * installed drawable. A default and error image of 0 means no placeholder is shown.
	 */
	private class PackageDialog extends NoUpgradeDialog {
		public PackageDialog(Context context) {
			super(context);
		}

		protected void inflateView(ViewGroup container) {
			View upgradeView = View.inflate(getContext(), R.layout.dlg_pkg, null);
			container.addView(upgradeView);
			
			RoundRectImageView icon = (RoundRectImageView) upgradeView.findViewById(R.id.icon);
			TextView title = (TextView) upgradeView.findViewById(R.id.title);
			TextView cur_ver = (TextView) upgradeView.findViewById(R.id.cur_ver);
			
			Profile.getImageLoader().get(
					detail.icon,
					ImageLoader.getImageListener(icon,
							0,
							0), icon.getWidth(),
					icon.getHeight());
			
			title.setText(detail.title);
			cur_ver.setText(getContext().getString(R.string.cur_ver, detail.version));
		
	
			initBtns(container);
		};
		
		@Override
		protected String[] getBtns() {
			return new String[] {
					"安装",
					"删除"
			};
		}
		
	}
	
	/**
	 * Extends the manage dialog with a new-version line, a fetched update description and
	 * download-aware labels on the first button. Registering in onCreate and removing in onStop
	 * keep the observer tied to the time the dialog is shown.
	 */
	public class UpgradeDialog extends NoUpgradeDialog implements IDownloadObserver{
		private String pkgName;
		private int versionCode;

		public UpgradeDialog(Context context) {
			super(context);
		}

		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // registerDownloadObserver is keyed by pkgName, which is assigned inside initBtns, run
	        // earlier from inflateView inside super.onCreate; onStop removes it under the same key.
	        if(((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance() != null) {
				((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance().registerDownloadObserver(pkgName, this);
				// Syncs the button label with the current download state right after registering,
				// so a change that happens before the first callback is not missed.
				handleDownloadInfo(((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance().queryDownloadInfoByPkgName(detail.package_name, detail.version_code));
			}
	    }
		
		@Override
		protected void onStop() {
			// Uses the same pkgName key as registration, so the same observer entry is removed.
			super.onStop();
			
	        if(((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance() != null) {
				((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance().removeDownloadObserver(pkgName, this);
			}
		}
		
		@Override
		protected String[] getBtns() {
			return new String[] {
				"更新",
				"取消更新"
			};
		}
		
		/**
		 * Colors the first five characters of desc. A string shorter than five characters makes
		 * setSpan throw.
		 */
		private void setUpdateDesc(TextView tv, String desc) {
			SpannableString ss = new SpannableString(desc);  
			ForegroundColorSpan fcs1 = new ForegroundColorSpan(0xFF25C7E3);
			ss.setSpan(fcs1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//描色的起始位置，终止位置，与设置描色的模式 

			tv.setText(ss);
		}
		
		@Override
		protected void inflateView(ViewGroup container) {
			// super.inflateView adds the base view and the buttons, so new_ver and update_desc can
			// be found in the container afterwards.
			super.inflateView(container);
			final TextView new_ver = (TextView) container.findViewById(R.id.new_ver);
			final TextView update_desc = (TextView) container.findViewById(R.id.update_desc);
			new_ver.setVisibility(View.VISIBLE);
			new_ver.setText(getContext().getString(R.string.new_ver, detail.upgradeInfo.getServer_version()));
			
			
			HttpRequestManager<AppDetailWrap> httpTask = new HttpRequestManager<AppDetailWrap>();
			// The lookup uses the installed package name and adds an extra query parameter for the
			// update description.
			String url = UrlContainerForMarket.getAppDetail(detail.installedAppInfo.getPackageName(), "&update_desc");
			HttpIntent httpIntent = new HttpIntent(url, true);
			
			httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<AppDetailWrap>() {
				@Override
				public void onSuccess(HttpRequestManager<AppDetailWrap> httpRequestManager) {
					AppDetailWrap detailWrap = httpRequestManager.getDataObject();
					if(detailWrap != null && detailWrap.results != null) {
						AppDetail appDetail = detailWrap.results;
						// INVISIBLE keeps the description's space in the layout, so the dialog
						// does not change size when there is no text.
						if(appDetail == null || TextUtils.isEmpty(appDetail.update_desc)) {
							// 隐藏
							update_desc.setVisibility(View.INVISIBLE);
						} else {
							String updateString = getContext().getString(R.string.update_desc, appDetail.update_desc);
							
							update_desc.setVisibility(View.VISIBLE);
							setUpdateDesc(update_desc, updateString);
							
						}
					} else {
						// onFailed is empty, so on a missing result the description view keeps its
						// state from the layout.
						onFailed("appDetail is null");
					}
					
				}
				
				@Override
				public void onFailed(String error) {
				}
				
			}, AppDetailWrap.class);
		}
		
		/**
		 * Same as the parent version, with two differences. It records pkgName and versionCode
		 * from the installed app, and it replaces the first label with pause or resume when a
		 * download is already in progress or paused. Clicks only notify the listener; the dialog
		 * stays open.
		 */
		protected void initBtns(ViewGroup container) {
			final LinearLayout btns = (LinearLayout) container.findViewById(R.id.btns);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.px266), getContext().getResources().getDimensionPixelOffset(R.dimen.px60));
			lp.setMargins(getContext().getResources().getDimensionPixelOffset(R.dimen.px60), 0, 0, 0);

			String[] btnContents = getBtns();
			if(CollectionUtil.isNotEmpty(btnContents)) {
				contents = btnContents;
			}
			if(CollectionUtil.isNotEmpty(contents)) {
				for (int i = 0; i < contents.length; i++) {
					Button btn = (Button) View.inflate(getContext(), R.layout.item_dialog_btn, null);
					btn.setText(contents[i]);

						// These are reassigned on every loop pass with the same values. pkgName
						// must be set here before onCreate registers the observer.
						pkgName = detail.installedAppInfo.getPackageName();
						versionCode = detail.installedAppInfo.getUpgradeVersionCode();
						if(i == 0 && this instanceof UpgradeDialog) {
							DownloadInfo DownloadInfo = null;
							
							if(((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance() != null) {
								DownloadInfo = ((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance().queryDownloadInfoByPkgName(detail.package_name, detail.version_code);
							}	
						
							if(DownloadInfo != null) {
								// 0: downloading, 2: paused
								if(DownloadInfo.mDownloadState == 0) {
									btn.setText("暂停");
								} else if(DownloadInfo.mDownloadState == 2) {
									btn.setText("继续");
								}
							}
						}
	
					if(i == contents.length-1) {
						btn.setTextColor(getContext().getResources().getColorStateList(R.color.dlg_uninstall_btn));
						btn.setBackgroundResource(R.drawable.btn_detail_cancel);
					}
					
					
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int index = btns.indexOfChild(v);
							
							if(listener != null) {
								listener.onButtonClick(UpgradeDialog.this, index);
							}
						}
					});
					
					btns.addView(btn, lp);
				}
				 
			}
		}

		@Override
		public void onDownloadChanged(DownloadInfo result) {
			handleDownloadInfo(result);
		}

		/**
		 * A null result is ignored. The first button in the row is relabelled: state 2 shows
		 * resume, state 0 shows pause, state 4 closes the dialog, and any other state restores the
		 * update label.
		 */
		private void handleDownloadInfo(DownloadInfo result) {
			if(result != null) {
				android.util.Log.d("UpgradeDialog", "handlResult, DownloadInfo.mDownloadState = " + result.mDownloadState);

				Button btn = null;
                LinearLayout ll = (LinearLayout)findViewById(R.id.btns);
				switch (result.mDownloadState) {
				case 2:
					if(ll != null) {
						btn = (Button)ll.getChildAt(0); // 假设索引为0的按钮是"更新"
						if(btn != null) {
							btn.setText("继续");
						}
					}
					break;
				case 0:
					if(ll != null) {
						btn = (Button)ll.getChildAt(0); // 假设索引为0的按钮是"更新"
						if(btn != null) {
							btn.setText("暂停");
						}
					}
					break;
				case 4:
					dismiss();
					break;
				default:
					if(ll != null) {
						btn = (Button)ll.getChildAt(0); // 假设索引为0的按钮是"更新"
						if(btn != null) {
							btn.setText("更新");
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * The base for the dialogs that have one app header and a row of buttons. Subclasses change
	 * the labels by overriding getBtns; returning null keeps the defaults in contents.
	 */
	private class NoUpgradeDialog extends AbsDialog {
		protected String[] contents = {
				"打开", 
				"卸载"
		};
		
		public NoUpgradeDialog(Context context) {
			super(context);
		}
		
		protected String[] getBtns() { return null; }
		
		protected void initBtns(ViewGroup container) {
			final LinearLayout btns = (LinearLayout) container.findViewById(R.id.btns);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.px266), getContext().getResources().getDimensionPixelOffset(R.dimen.px60));
			lp.setMargins(getContext().getResources().getDimensionPixelOffset(R.dimen.px60), 0, 0, 0);

			// A non-empty array from getBtns replaces contents, so a subclass only needs to
			// override getBtns to change the buttons.
			String[] btnContents = getBtns();
			if(CollectionUtil.isNotEmpty(btnContents)) {
				contents = btnContents;
			}
			if(CollectionUtil.isNotEmpty(contents)) {
				for (int i = 0; i < contents.length; i++) {
					Button btn = (Button) View.inflate(getContext(), R.layout.item_dialog_btn, null);
					btn.setText(contents[i]);
					if(i == contents.length-1) {
						btn.setTextColor(getContext().getResources().getColorStateList(R.color.dlg_uninstall_btn));
						btn.setBackgroundResource(R.drawable.btn_detail_cancel);
					}
					
					// Clicks report the index and leave the dialog open. Closing it happens
					// through a dismiss call or the menu key.
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int index = btns.indexOfChild(v);
							
							if(listener != null) {
								listener.onButtonClick(NoUpgradeDialog.this, index);
							}
						}
					});
					
					btns.addView(btn, lp);
				}
			}
		}
		
		@Override
		protected void inflateView(ViewGroup container) {
			View upgradeView = View.inflate(getContext(), R.layout.dlg_update, null);
			container.addView(upgradeView);
			
			DownloadStateImageView icon = (DownloadStateImageView) upgradeView.findViewById(R.id.icon);
			TextView title = (TextView) upgradeView.findViewById(R.id.title);
			TextView cur_ver = (TextView) upgradeView.findViewById(R.id.cur_ver);
			
			icon.setImageDrawable(detail.installedAppInfo.getResolveInfoIcon());
			// The progress overlay of the icon view is hidden, because this dialog shows only a
			// static icon.
			icon.showProgress(false);
			title.setText(detail.title);
			// The current version comes from the installed app's version name, not from
			// detail.version as in the uninstall and package dialogs.
			cur_ver.setText(getContext().getString(R.string.cur_ver, detail.installedAppInfo.getVersionName()));
			
			initBtns(container);
		}
		
	}

	
}
