package com.gardania.mail2world.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardania.infinitum.R;
import com.gardania.mail2world.dao.BaseDO;
import com.gardania.mail2world.listners.CustomPopUpListner;

import java.util.Vector;

/**
 * Wraps a PopupWindow holding a list. A tap reports the row position to listner, then closes the
 * popup.
 */
public class CustomPopupWindow
{
	/**
	 * Some other context to draw a popupWindow
	 */
	Context						context;

	/**
	 * PopupWindow to show list of values
	 */
	PopupWindow					popupWindow;

	/**
	 * Inflater to create views from xml layouts
	 */
	LayoutInflater				inflater;

	/**
	 * Some other View to show popUpList
	 */
	View						view, layout;

	/**
	 * POP Up ListView to show list options
	 */
	private ListView			lvPopup;

	/**
	 * Some other Listener to listen some events from pop up
	 */
	public CustomPopUpListner	listner;

	/**
	 * location to show popup in custom location From some other view
	 */
	int							location;

	/**
	 * 
	 * Custom Constructor to create an object of PopUp
	 * 
	 * @param context
	 *            Some other context to draw in it
	 * @param view
	 *            Some other view to show popup list we can say its an anchor
	 * @param location
	 *            Custom location to show popup from anchor view
	 */
	public CustomPopupWindow(Context context, View view, int location)
	{

		this.context = context;
		this.view = view;
		// Used as the gravity for showAtLocation, with x and y as offsets from it.
		this.location = location;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initComponents();

	}

	/**
	 * Function to initialize PopUp child views
	 */
	private void initComponents()
	{
		layout = inflater.inflate(R.layout.custompopup, null);
		// PopupWindow sizes are in pixels: 20 px padding above and below, 280 px wide, and height
		// wrapping the content.
		layout.setPadding(0, 20, 0, 20);
		lvPopup = (ListView) layout.findViewById(R.id.lvPopup);
		popupWindow = new PopupWindow(layout, 280, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Function to show popUp with data list in some location
	 * 
	 * @param listner
	 *            CustomPopUpListner to listen objects when selected
	 * @param values
	 *            values vector to put in list
	 * @param isNo
	 *            true to show numbers else numbers will be hide
	 * @param x
	 *            x offset of the popup
	 * @param y
	 *            y offset of the popup
	 */
	public void showCustomPop(CustomPopUpListner listner, Vector<BaseDO> values, boolean isNo, int x, int y)
	{
		// The listener is replaced on every show and must be non-null before any row is tapped,
		// since onClick calls it directly.
		this.listner = listner;
		lvPopup.setAdapter(new CustompopUpAdapter(values, isNo));
		// The anchor view supplies the window the popup attaches to.
		popupWindow.showAtLocation(view, location, x, y);
	}

	/**
	 * Function to dismiss current pop list
	 */
	public void dismissPopup()
	{
		popupWindow.dismiss();
	}

	class CustompopUpAdapter extends BaseAdapter
	{
		private boolean	isNumber;

		public CustompopUpAdapter(Vector<BaseDO> vector, boolean isNo)
		{
			this.isNumber = isNo;
			vecList = vector;
		}

		private Vector<BaseDO>	vecList;

		@Override
		public int getCount()
		{
			return vecList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			LinearLayout llLayout;
			if (convertView == null)
			{
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				llLayout = (LinearLayout) inflater.inflate(R.layout.popup_cell, null);
			}
			else
			{
				llLayout = (LinearLayout) convertView;
			}
			TextView tvText = (TextView) llLayout.findViewById(R.id.tvHeading);
			TextView tvNumber = (TextView) llLayout.findViewById(R.id.tvNumber);
			tvText.setText("Hello ");
			if (isNumber)
			{
				// Numbers are zero-based positions, so the first row shows 0.
				tvNumber.setText("" + position);
			}
			else
			{
				// isNumber is fixed per adapter, so a recycled row never needs its visibility
				// restored.
				tvNumber.setVisibility(View.GONE);
			}

			llLayout.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The listener is notified before the popup closes.
					listner.OnPopUpItemClick(position);
					dismissPopup();
				}
			});
			// Each row is a fixed 50 px high and spans the popup's width.
			llLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 50));
			return llLayout;
		}

	}
}
