/*
 * Shows a message's attachments as a swipeable image pager and lets the user save the current
 * image or all of them to the external download folder. initialize builds the views and reads the
 * attachment list, start index and message id from the launching intent. It then keeps position in
 * step with the visible page, so the title, size and save action all refer to the same attachment.
 * The options button and its popup share a Boolean view tag that records whether the next tap
 * opens or closes the menu. Downloads run on a worker thread that posts progress and the final
 * result back to the UI thread, and the image cache folder is deleted in onDestroy.
 */
package com.gardania.mail2world;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardania.infinitum.R;
import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.FileManager;
import com.gardania.mail2world.controls.DepthPageTransformer;
import com.gardania.mail2world.controls.ImageLoader;
import com.gardania.mail2world.controls.RecyclingImageView;
import com.gardania.mail2world.da.AttachmentDA;
import com.gardania.mail2world.dao.AttachmentDao;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.webservices.HttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

/**
 * 
 * The Class PreviewActivity.
 */
public class PreviewActivity extends BaseActivity implements DataListener
{
	
	/** The options button. */
	private Button				btnoptions; ;
	
	/** The tv title. */
	private TextView			tvtitle, tvsize;
	
	/** The iv logo. */
	private ImageView			ivLogo;	
	
	/**
	 * Options menu, created anew each time it opens, so it stays null until the options button is
	 * first used; onBackPressed checks for that.
	 */
	private PopupWindow			popup;
	private ViewPager			vpImage;
	private PreviewImagesPagerAdapter imageAdapter;	
	/**
	 * Attachments taken from the intent extra; the pager adapter, the header labels and both save
	 * actions all read this one list.
	 */
	private ArrayList<AttachmentDao> arAttachement;	
	/**
	 * Index of the page on screen; it starts from the intent and is updated in onPageSelected.
	 */
	private int position;
	private String messageId;
	private ImageLoader			imageLoader;
	private String[] imageurls;
	/**
	 * Folder created in initializeControls for cached images; downloadImages looks there for an
	 * existing copy and onDestroy deletes it.
	 */
	private String cachePath;
	Dialog dialogProgress ;
	ProgressBar progressBar;
	TextView tvProgress;
	Timer timer;
	private int posi=0;
	/**
	 * Loop counter of the download thread, kept as a field and reset to 0 at the start of each
	 * run.
	 */
	private int count =0;
	/**
	 * Set by the download thread when a download throws; read on the UI thread to choose the
	 * closing toast.
	 */
	private boolean isErrorCame = false;
	@Override
	public void initialize()
	{	
		// Must run first: it inflates the views and fills arAttachement and position, which the
		// adapter and the labels below depend on.
		initializeControls();		
		imageAdapter = new PreviewImagesPagerAdapter(this,arAttachement);
		vpImage.setAdapter(imageAdapter);
		vpImage.setPageTransformer(true, new DepthPageTransformer());		
		// Opens on the page the user picked before coming here; position must be inside the list
		// or the get() calls below throw.
		vpImage.setCurrentItem(position);
		tvtitle.setText(arAttachement.get(position).title);
		tvsize.setText(getSizeString(arAttachement.get(position).size));
		// Hides the loader that initializeControls showed.
		hideLoder();
		
		vpImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				// Keeping position current makes the Save action pick the attachment that is on
				// screen.
				position = pos;
				tvtitle.setText(arAttachement.get(position).title);
				tvsize.setText(getSizeString(arAttachement.get(position).size));
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {				
			}
		});
		
		
		ivLogo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v)
			{
				onBackPressed();
				
			}
		});
		
		// Tag true means the menu is closed and the next tap opens it; the click handler flips it,
		// and the popup's dismiss listener sets it back to true.
		btnoptions.setTag(true);

		btnoptions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{	
				boolean status = (Boolean) v.getTag();
				if(status==true){
					showDropDownPopup(v);					
					v.setTag(false);
				}else{
					v.setTag(true);
					popup.dismiss();
				}
			}
		});
		
	}

	

	@Override
	public void onClick(View v)
	{

	}


	private void initializeControls()
	{
		View v = inflater.inflate(R.layout.preview, null);
		vpImage = (ViewPager) v.findViewById(R.id.vpImage);		
		tvtitle = (TextView) v.findViewById(R.id.tvtitle);
		tvsize = (TextView) v.findViewById(R.id.tvsize);
		btnoptions = (Button) v.findViewById(R.id.btnoptions);
		ivLogo = (ImageView) v.findViewById(R.id.ivLogo);
		// FILL_PARENT in both directions so the pager takes the whole middle area of the base
		// layout.
		llMiddle.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		
		@SuppressWarnings("unchecked")
		ArrayList<AttachmentDao> arrlistTemp =  (ArrayList<AttachmentDao>) getIntent().getExtras().get("attachment");
		arAttachement = arrlistTemp;
		
		position = getIntent().getExtras().getInt("position");
		messageId= (getIntent().getExtras().getString("messageId"));
		// The loader is sized to the device screen and bound to the message id.
		imageLoader = new ImageLoader(PreviewActivity.this, Constants.DEVICE_WIDTH, Constants.DEVICE_HEIGHT, messageId);
		
		cachePath=FileManager.createInternalCacheFile(this, "images");
		showLoder(getString(R.string.loading));
	}
	
	private void showDropDownPopup(View v) {
		LinearLayout llLayout;
		llLayout = (LinearLayout) inflater.inflate(R.layout.preview_menu, null);
		// Width is 180 multiplied by px; height wraps the menu rows.
		popup = new PopupWindow(llLayout, (int) (px * 180), LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is needed for the PopupWindow to react to outside touches and the
		// back key on older platform versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// Resets the tag however the popup closes, so the next tap on the options button opens the
		// menu again instead of only flipping the tag.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				btnoptions.setTag(true);
			}
		});
		popup.showAsDropDown(v);

		popup.setTouchInterceptor(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean status = false;
				// Taps outside close the menu and are consumed; all other touches go on to the
				// popup's views.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					popup.dismiss();
					status = true;
				}
				return status;
			}
		});
		
		LinearLayout llsave = (LinearLayout)llLayout.findViewById(R.id.llsave);
		LinearLayout llsaveall = (LinearLayout)llLayout.findViewById(R.id.llsaveall);
		
		llsave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				btnoptions.setTag(true);
				popup.dismiss();
				ArrayList<AttachmentDao> arAttachment = new ArrayList<AttachmentDao>();
				// Wraps only the current page's attachment, so downloadImages takes its
				// single-item path.
				arAttachment.add(arAttachement.get(position));
				downloadImages(arAttachment);
			}
		});
		llsaveall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Passes the whole list, so the progress text also shows "(n of total)".
				downloadImages(arAttachement);
				btnoptions.setTag(true);
				popup.dismiss();
			}
		});
		
		
	}

	@Override
	public void onBackPressed()
	{
			// An open menu is closed first; a second back press then leaves the screen.
			if (popup != null)
			{
				if (popup.isShowing())
				{
					popup.dismiss();
				}else{
					super.onBackPressed();
				}
			}else	
			{
				super.onBackPressed();
			}
		
	}
	
	public void openFile(String strSDPath,String type)
	{
		
	    Intent myIntent = new Intent(Intent.ACTION_VIEW);
	    File file = new File(strSDPath);
	    
	    if (type==null)
	    {
	    	// Without a MIME type, the chooser is asked for text viewers.
	    	type = "text/*";
	    }
	    myIntent.setDataAndType(Uri.fromFile(file),type);
	    startActivity(Intent.createChooser(myIntent, "Choose an Application:"));
	    
	}
	
	/**
	 * Saves each given attachment into the external download folder, one after another on a worker
	 * thread. An attachment is skipped when the database has a local path whose file exists. It is
	 * copied from the image cache when a cached copy exists and isCacheDownload is set, and
	 * otherwise it is fetched over HTTP with progress shown. The first failed download ends the
	 * loop, and a toast then reports failure or success.
	 */
	private void downloadImages(final ArrayList<AttachmentDao> vecAttachments)
	{		
		
		dialogProgress = new Dialog(this);
		View v = inflater.inflate(R.layout.progressdialog, null);
		progressDialog.setContentView(v, new LinearLayout.LayoutParams(Constants.DEVICE_WIDTH-(int)(50*px), LinearLayout.LayoutParams.WRAP_CONTENT));
		progressBar = (ProgressBar)v.findViewById(R.id.prgbar);
		tvProgress = (TextView)v.findViewById(R.id.tvprogress);
		// A single file shows the bare percentage; a batch also shows which item is running,
		// starting at "1 of N".
		if(vecAttachments.size()==1){
			tvProgress.setText("0/100");
		}else{
			tvProgress.setText("0/100 (1 of "+arAttachement.size()+")");
		}
		
		progressDialog.setTitle("Download Progress");
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			
			@Override
			public void run()
			{
				isErrorCame = false;
				count=0;
				while (count < vecAttachments.size())
				{		        	
					
					final AttachmentDao attachment = vecAttachments.get(count);
					// count changes before the posted UI runnables run, so each pass captures its
					// own index.
					final int index = count;
					String path= new AttachmentDA().getLocalPath(attachment.id);
					String downloadFolder = FileManager.getExternalDownloadFolder(PreviewActivity.this).getAbsolutePath();
					// Target path is the sanitized title inside the download folder.
					final String tempDownloadPath = FileManager.getFileName(downloadFolder, toFileName(attachment.title));
					boolean isFileDownloaded = false;
					
					// Reuse an existing download, otherwise copy the cached image if present
					if ((path==null || path.equalsIgnoreCase("")) || (!new File(path).exists()))
					{
						// Cache entries are named by the content string's hashCode followed by
						// "_img"; for example, hashCode 12345 gives "12345_img".
						final File cacheFile	= new File(cachePath, String.valueOf(attachment.content.hashCode()) + "_" + "img");
						if (cacheFile.exists() && attachment.isCacheDownload)
						{
							isFileDownloaded = true;
							Tools.copyFile(cacheFile.getAbsolutePath(),tempDownloadPath);
							// Recording the path lets a later save of the same attachment skip it.
							new AttachmentDA().insertLocalFilePath(attachment.id, tempDownloadPath);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run()
								{
									if(vecAttachments.size()==1){
										progressDialog.dismiss();
									}else{
										// index+2 because this item finished at once and the text
										// moves on to the next one; for example, index 0 of 3
										// shows "(2 of 3)".
										tvProgress.setText("0/100 ("+(index+2)+" of "+arAttachement.size()+")");										
									}
							        
								}
							});
							
						}
					}else{
						// A recorded local file that still exists counts as already downloaded.
						isFileDownloaded = true;
					}
					if(!isFileDownloaded){
						try
						{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run()
								{
									// The dialog is shown only when a network download is needed.
									progressDialog.show();
								}
							});
							HttpHelper helper =  new HttpHelper();
							HttpHelper.StreamDao streamDao = helper.downloadFile(attachment.content);												
							Tools.copyFile(streamDao,tempDownloadPath, new ProgressListner() {
		 
								@Override
								public void onProgress(final int progress)
								{	
									
									runOnUiThread(new Runnable() {
										
										@Override
										public void run()
										{						
											if(vecAttachments.size()==1){
												tvProgress.setText(progress+"/100");
											}else{
												if(index<vecAttachments.size()){
													tvProgress.setText(progress+"/100"+" ("+(index+1)+" of "+arAttachement.size()+")");
												}
											}
											// The local path is stored only once progress reaches
											// 100, so an interrupted copy leaves no record.
											if(progress==100){					
												new AttachmentDA().insertLocalFilePath(attachment.id, tempDownloadPath);
											}
										}
									});
								}
							});
						}
						catch (Exception e)
						{
							e.printStackTrace();
							isErrorCame=true;
							// break skips the remaining attachments and count++; the closing
							// runnable below still runs.
							break;
						}
					}
				count++;
				}
				// Runs after the loop ends, whether it finished or broke, closing the dialog and
				// reporting the outcome.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run()
					{
						progressDialog.dismiss();
						if(isErrorCame){
							Toast.makeText(PreviewActivity.this, getString(R.string.unable_to_download), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(PreviewActivity.this, getString(R.string.att_downloaded), Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			}
		}).start();
		
	}


	@SuppressLint("NewApi")
	private void showProgressBar(final String url,final String path)
	{		
	}
	
	private static String toFileName(String title)
	{
		if (title == null)
		{
			return null;
		}
		// Both kinds of slash become underscores, so a title cannot point into another folder; for
		// example, "a/b.png" becomes "a_b.png".
		String name = title.replace('/', '_').replace('\\', '_');
		// The names "." and ".." would refer to directories, so they become "_" and "__".
		if (name.equals(".") || name.equals(".."))
		{
			name = name.replace('.', '_');
		}
		return name;
	}
	
	/**
	 * The size is read as kilobytes. Above 1024 it is shown in megabytes, e.g. "1536" gives
	 * "1.5 Mb", while "1024" stays "1024 Kb".
	 */
	private String getSizeString(String sizeStr){
		int atsize=Tools.str2Int(sizeStr);
		String sizestr="";
		if(atsize>1024){
			// Dividing by 1024.0 keeps the fraction, and the double is printed in full; for
			// example, 1500 gives "1.46484375 Mb".
			double sizeInMb = atsize/1024.0;
			sizestr =sizeInMb+" Mb";
		}else{
			sizestr =atsize+" Kb";
		}
		return sizestr;
	}
	
	
	/**
	 * Page adapter that inflates one cell per attachment and hands its image to the shared
	 * imageLoader. Each page object is the inflated cell view itself, which isViewFromObject and
	 * destroyItem rely on.
	 */
	public class PreviewImagesPagerAdapter extends PagerAdapter
	{

		private Context		context;
		private ArrayList<AttachmentDao> arrAttachment;
		

		public PreviewImagesPagerAdapter(Context context, ArrayList<AttachmentDao> arrAttachment)
		{
			this.context = context;
			this.arrAttachment = arrAttachment;
		}

		@Override
		public int getCount()
		{
			// A null list shows no pages.
			if(arrAttachment!=null)
			return arrAttachment.size();
			else
			return 0;	
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// The cast requires the cell's root view to be a RelativeLayout.
			return view == (RelativeLayout) object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{

			final AttachmentDao attachment = arrAttachment.get(position);
			View itemView = inflater.inflate(R.layout.preview_pager_cell, container, false);
			RecyclingImageView imgview = (RecyclingImageView) itemView.findViewById(R.id.imgview);
			imgview.setTag(attachment.content);
			imageLoader.DisplayImage(attachment.content, PreviewActivity.this, imgview, attachment);
			((ViewPager) container).addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((RelativeLayout) object);
		}
	}
	/**
	 * Callback for copy progress, treated as a percentage out of 100; here it is called on the
	 * worker thread, which is why its body posts to the UI thread.
	 */
	public interface ProgressListner{
		void onProgress(int progress);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		try
		{
			// Removes the image cache folder together with the activity; failures are only
			// printed.
			FileManager.deleteFolder(cachePath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
