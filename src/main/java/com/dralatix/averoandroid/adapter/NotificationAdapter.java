/*
 * RecyclerView adapter that draws each NotificationData as a row. onCreateViewHolder inflates the
 * row and sends taps to the listener. onBindViewHolder chooses an icon, shades the background by
 * read state, bolds a key phrase in the description and calls getDifference to write a relative
 * time label. For historical rows it then calls setColor to grey the row out. The view_Num field
 * links onBindViewHolder and setColor: each bind overwrites it, so setColor must run within the
 * same bind that set it.
 */
package com.dralatix.averoandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Misc;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.models.NotificationData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"ConstantConditions", "deprecation", "unchecked"})
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

	// View number of the row bound most recently; setColor reads it instead of taking it as a
	// parameter.
	private String view_Num;
    private Context context;

	// Backing list given to the constructor; getItemCount and every bind index into it by adapter
	// position.
	private List<NotificationData> notificationDataList;
	// Stays null when no listener is passed, because the constructor assigns it only inside the
	// listener check; getDifference compares it against the empty string to decide whether to
	// prefix the business name.
	private String businessId;

    // Callback the host supplies to learn which row was tapped.
    public interface NotificationListener
    {
        void onItemClick(int position);
    }

    private NotificationListener notificationListener;

    // The raw List is cast unchecked to NotificationData elements, so a list of another element
    // type fails only when a bind reads an element.
    public NotificationAdapter(Context context, List list, NotificationListener listener, String businessID)
    {
        this.context = context;

        if(list != null)
        {
            notificationDataList = (List<NotificationData>) list;
        }

        if(listener != null)
        {
            notificationListener = listener;
            businessId = businessID;
        }
    }

    // Looks up the row's child views once per inflated layout so later binds can reuse them
    // without searching the view tree again.
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView image;
        public TextView desc;
        public LinearLayout linear_container;
		public TextView time;
		public RelativeLayout main_container;

        public ViewHolder(View v) {
            super(v);

            image = (ImageView) v.findViewById(R.id.image);
            title = (TextView) v.findViewById(R.id.title);
            desc = (TextView) v.findViewById(R.id.desc);
            linear_container = (LinearLayout) v.findViewById(R.id.linear_container);
	        main_container = (RelativeLayout) v.findViewById(R.id.main_container);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(context).inflate(R.layout.list_layout, parent, false);
        final NotificationAdapter.ViewHolder vh = new NotificationAdapter.ViewHolder(v);

        // One click listener per holder rather than per bind, because holders are reused across
        // rows.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at creation, so a recycled
                // holder reports the row it currently shows.
                notificationListener.onItemClick(vh.getAdapterPosition());
            }
        });

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final NotificationAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
	    view_Num = notificationDataList.get(position).getView_Num();
	    // Only the two known view numbers get a special icon; in both cases the title text is
	    // reset to the normal dark colour.
	    if(view_Num != null) {
		    if(view_Num.equals(Misc.VIEW_NUM_TODAYSCHECK)){
			    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_red));
		    } else if(view_Num.equals(Misc.VIEW_NUM_RIGHTNOW)){
			    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.people_red));
		    }
		    holder.title.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
	    }
		// Each title check is a separate case-insensitive if, not an else-if chain; a matching
		// title replaces any icon set from view_Num above.
		if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Large Promo")) {
			holder.image.setImageResource(R.drawable.promosvoids_red_30);
		}
		if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Swamped Server")) {
			holder.image.setImageResource(R.drawable.service_red_30);
		}
		if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Overstaffed")) {
			holder.image.setImageResource(R.drawable.labor_red_30);
		}
		if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("SoH")) {
			holder.image.setImageResource(R.drawable.labor_red_30);
		}
		if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Low Item Sales")) {
			holder.image.setImageResource(R.drawable.sales_red_30);
		}
		if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Overtime")) {
			holder.image.setImageResource(R.drawable.labor_red_30);
		}
		if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Large Void")) {
			holder.image.setImageResource(R.drawable.promosvoids_red_30);
		}
		if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Large Gratuity")) {
			holder.image.setImageResource(R.drawable.service_green_30);
		}
		if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Small Gratuity")) {
			holder.image.setImageResource(R.drawable.service_red_30);
		}
		if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Big Spender")) {
			holder.image.setImageResource(R.drawable.sales_green_30);
		}
		if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Open Check")) {
			holder.image.setImageResource(R.drawable.sales_red_30);
		}
		if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Task Assigned")) {
			holder.image.setImageResource(R.drawable.task_icons_30_v2);
		}
		if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Task Commented")) {
			holder.image.setImageResource(R.drawable.task_icons_30_v2);
		}

		// A row counts as read if it has any Read_By value or its read flag is set; read rows get
		// a white background and grey task icons, unread rows the blue_list highlight.
		if(notificationDataList.get(position).getRead_By() != null || notificationDataList.get(position).isRead()){
				holder.main_container.setBackgroundColor(context.getResources().getColor(R.color.white));
			if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Task Assigned")) {
				holder.image.setImageResource(R.drawable.task_icons_30_v2gray);
			}
			if(notificationDataList.get(position).getNotif_Title().equalsIgnoreCase("Task Commented")) {
				holder.image.setImageResource(R.drawable.task_icons_30_v2gray);
			}
		} else {
			holder.main_container.setBackgroundColor(context.getResources().getColor(R.color.blue_list));
		}

		// Only when a description exists is the title set; otherwise the recycled holder keeps its
		// previous title text.
		if(notificationDataList.get(position).getNotification_Desc() != null)
		{
			String titleText = notificationDataList.get(position).getNotification_Desc();
			SpannableStringBuilder ssb = new SpannableStringBuilder(
					notificationDataList.get(position).getNotification_Desc());
			CharacterStyle cs = new StyleSpan(Typeface.BOLD);
			// start begins at 0, but without a type match endText stays null and the check below
			// leaves the text unstyled.
			int start = 0;
			String endText = null;

			// Bold the key phrase that matches the notification type
			if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.FOH_Overtime_Insight))
					|| notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.BOH_Overtime_Insight))) {
				endText = context.getString(R.string.Overtime);
				start = titleText.indexOf(endText);
			}
			else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.FOH_Overstaffed_Insight))
					|| notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.BOH_Overstaffed_Insight))) {
				endText = context.getString(R.string.Overstaffed);
				start = titleText.indexOf(endText);
			} else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.Large_Promotion_Insight))) {
				endText = context.getString(R.string.large_promo);
				start = titleText.indexOf(endText);
			} else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.Large_Void_Insight))) {
				endText = context.getString(R.string.large_void);
				start = titleText.indexOf(endText);
			} else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.Open_Check_Insight))) {
				endText = context.getString(R.string.open_too_long);
				start = titleText.indexOf(endText);
			} else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.Gratuity_Insight_Large))) {
				endText = context.getString(R.string.large_tip);
				start = titleText.indexOf(endText);
			} else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.Gratuity_Insight_Low))) {
				endText = context.getString(R.string.low_tip);
				start = titleText.indexOf(endText);
			} else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.Swamped_Server_Insight_Checks))
					|| notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.Swamped_Server_Insight_Covers))) {
				endText = context.getString(R.string.swamped);
				start = titleText.indexOf(endText);
			} else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.FOH_Spread_of_Hours))
					|| notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.BOH_Spread_of_Hours))) {
				endText = context.getString(R.string.SoH);
				start = titleText.indexOf(endText);
			} else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.Signature_Item_Sales))) {
				// This case uses a literal phrase instead of a string resource, so it matches only
				// descriptions containing that exact English text.
				endText = "hasn't sold";
				start = titleText.indexOf(endText);
			} else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.Big_Spender_Insight))) {
				endText = context.getString(R.string.spent_500);
				start = titleText.indexOf(endText);
			}
			else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.Task_Assigned))) {
				endText = context.getString(R.string.Task_Assigned);
				start = titleText.indexOf(endText);
			}
			else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.Task_My_to_do))) {
				endText = context.getString(R.string.Task_My_to_do);
				start = titleText.indexOf(endText);
			}
			else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.Task_Commented))) {
				endText = context.getString(R.string.Task_Commented);
				start = titleText.indexOf(endText);
			}
			else if (notificationDataList.get(position).getNotification_Type_Desc().equals(context.getString(R.string.Task_Completed))) {
				endText = context.getString(R.string.Task_Completed);
				start = titleText.indexOf(endText);
			}

			// indexOf returns -1 when the phrase is missing, so the plain description is shown.
			// Example: in "Item X hasn't sold" the phrase "hasn't sold" starts at 7, so the bold
			// span covers 7 to 18.
			if (start != -1 && endText != null) {
				ssb.setSpan(cs, start, start + endText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				holder.title.setText(ssb);
			} else {
				holder.title.setText(notificationDataList.get(position).getNotification_Desc());
			}
		}

		// The time label is written before the historical check so that greying changes colours
		// only and never skips the label.
		getDifference(position, holder);
	 	// Rows are recycled, so the else branch has to undo setColor's filter, disabled state and
	 	// grey title left by an earlier historical row.
	 	if(notificationDataList.get(position).getis_historical().equals("1")){
		    setColor(holder);
	    }
	    else {
		    holder.image.setColorFilter(null);
		    holder.main_container.setEnabled(true);
		    holder.title.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
	    }
    }

	// Greys out a historical row: swaps in inactive icons for the two known view numbers, then
	// applies a semi-opaque light grey filter, a white background, a grey title and disables the
	// container.
	private void setColor(NotificationAdapter.ViewHolder holder) {
		if(Misc.VIEW_NUM_TODAYSCHECK.equals(view_Num)){
			holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_inactive));
		}else if(Misc.VIEW_NUM_RIGHTNOW.equals(view_Num)){
			holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.people_inactive));
		}
		// The filter has alpha 200 out of 255, so the icon is tinted strongly toward light grey
		// instead of being replaced.
		holder.image.setColorFilter(Color.argb(200, 200, 200, 200));
		holder.main_container.setBackgroundColor(context.getResources().getColor(R.color.white));
		holder.title.setTextColor(context.getResources().getColor(R.color.graphGray));
		holder.main_container.setEnabled(false);
	}


	@Override
    public int getItemCount() {
        // Returns the size of the list given at construction; the adapter works on that list and
        // does not copy it.
        return notificationDataList.size();
    }

	// Writes a relative time label into holder.desc from the row's time string and a date in
	// yyyyMMdd order. It returns without touching desc when neither a sent date nor a business day
	// is present.
	public void getDifference(Integer currentPos, final ViewHolder holder) {

		String time = notificationDataList.get(currentPos).getTime();
		String date = notificationDataList.get(currentPos).getSentDate();
		if(date == null) {
			date = notificationDataList.get(currentPos).getBusiness_Day();
			if(date == null) {
				return;
			}
		}

		// The pattern needs a 12-hour time with an AM/PM marker, so getTime must return text in
		// the "hh:mm a" shape or parsing fails.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);

		try {
			// Formatting now and parsing it back drops seconds and milliseconds, so both times
			// have minute precision before subtracting.
			String currentDate = format.format(Calendar.getInstance().getTime());
			// Moves characters 6-7 (day), 4-5 (month) and 0-3 (year) into dd/MM/yyyy order and
			// appends the raw time to match the parser's pattern.
			String newDate = date.substring(6, 8) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4) + " " + time;
			Date d1 = format.parse(currentDate);
			Date d2 = format.parse(newDate);

			//in milliseconds
			long diff = d1.getTime() - d2.getTime();

			// Breaks the difference into units. Example: 5,400,000 ms is 90 minutes, giving days
			// 0, hours 1 and minutes 30, so the label reads "1 hour ago" and the extra minutes are
			// dropped.
			long diffSeconds = diff / 1000 % 60;
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24;
			long diffDays = diff / (24 * 60 * 60 * 1000);

			// With one business, or a non-empty businessId, the label is bare; otherwise it is
			// prefixed with the row's business name.
			if (AveroApplication.user.getBusinesses().size() == 1 || !"".equals(businessId)) {
				if (diffDays == 0) {
					if (diffHours == 0) {
						if (diffMinutes == 1){
							holder.desc.setText(diffMinutes + " " + "minute ago");
						} else {
							holder.desc.setText(diffMinutes + " " + "minutes ago");
						}
					} else if (diffHours != 0) {
						if (diffHours == 1){
							holder.desc.setText(diffHours + " " + "hour ago");
						} else {
							holder.desc.setText(diffHours + " " + "hours ago");
						}
					}
				} else if (diffDays == 1) {
					// diffDays counts whole 24-hour periods, so this covers 24 to 48 hours
					// elapsed, not the calendar day before.
					holder.desc.setText("Yesterday at " + time);
				} else if (diffDays > 1) {
					// "EEEE" produces the full weekday name in the device's default locale.
					SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
					// Builds month-first text because the Date(String) constructor below parses it
					// in US month/day/year order.
					String newTime = date.substring(4, 6) + "/" + date.substring(6, 8) + "/" + date.substring(0, 4) + " " + time;
					Date myDate = new Date(newTime);
					String dayOfWeek = dateFormat.format(myDate);

					holder.desc.setText(dayOfWeek + " " + "at " + time);
				}
			}
			else
			{
				// If the row has no business number, or the lookup finds no named business, desc
				// is left unchanged for this row.
				if (notificationDataList.get(currentPos).getBusiness_Num() != null) {
					Business business = AveroApplication.user.getBusinessById(notificationDataList.get(currentPos).getBusiness_Num());

					if (business != null && business.getName() != null) {
						if (diffDays == 0) {
							if (diffHours == 0) {
								if (diffMinutes == 1){
									holder.desc.setText(business.getName() + ", " + diffMinutes + " " + "minute ago");
								} else {
									holder.desc.setText(business.getName() + ", " + diffMinutes + " " + "minutes ago");
								}
							} else if (diffHours != 0) {
								if (diffHours == 1){
									holder.desc.setText(business.getName() + ", " + diffHours + " " + "hour ago");
								} else {
									holder.desc.setText(business.getName() + ", " + diffHours + " " + "hours ago");
								}
							}
						} else if (diffDays == 1) {
							// Same thresholds as the bare label above, with the business name
							// prepended to each variant.
							holder.desc.setText(business.getName() + ", " + " Yesterday at " + time);
						} else if (diffDays > 1) {
							SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
							String newTime = date.substring(4, 6) + "/" + date.substring(6, 8) + "/" + date.substring(0, 4) + " " + time;

							Date myDate = new Date(newTime);
							String dayOfWeek = dateFormat.format(myDate);

							holder.desc.setText(business.getName() + ", " + dayOfWeek + " " + "at " + time);
						}
					}
				}
			}
		} catch (ParseException e) {
			// A parse failure is only logged; desc keeps whatever text the recycled holder already
			// showed.
			e.printStackTrace();
		}
	}
}
