/*
 * Shows students in a list whose rows each hold up to three of them, given as a list of per-row
 * student lists. Each slot shows the student's photo as the image background, or a default
 * picture, with the name beneath it. The foreground image is a tick that a tap turns on and off.
 * The tick state is kept in the slot's content description as "disable" or "enable", which each
 * click listener reads and flips and each bind resets. Nothing is written back to the StudentItem
 * objects, so the ticks live only in the views and are cleared whenever a row is bound again.
 */
package com.belviro.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.model.StudentItem;

import java.util.List;

public class ClassInoutAdapter extends BaseAdapter {
    private Context context;
    /**
     * Reassigned on every getView call, so after a call it points at the holder of whichever row
     * was bound last.
     */
    private ViewHolder holder;
    /**
     * The outer list is the rows and each inner list holds that row's students, so getCount counts
     * rows rather than students; e.g. rows of 3, 3 and 1 students give a count of 3.
     */
    List<List<StudentItem>> studentList;
    int color = -1;

    public ClassInoutAdapter(Context context, List<List<StudentItem>> tabStudents) {
        this.context = context;
        this.studentList = tabStudents;
    }

    public void setTxtColor(int color) {
        this.color = color;
    }

    @Override
    public int getCount() {
        return this.studentList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.studentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id stays tied to a row only while no rows are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unchecked cast; the adapter holds only List<StudentItem> rows, so the cast matches what
        // the constructor was given.
        List<StudentItem> item = (List<StudentItem>) getItem(position);

        if (null == convertView) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_class_inout, null);
            holder = new ViewHolder();
            // listeners must keep this row's holder, not the shared field
            final ViewHolder rowHolder = holder;
            holder.head1 = (ImageView) convertView.findViewById(R.id.Image001);
            holder.head2 = (ImageView) convertView.findViewById(R.id.Image002);
            holder.head3 = (ImageView) convertView.findViewById(R.id.Image003);
            holder.name1 = (TextView) convertView.findViewById(R.id.text001);
            holder.name2 = (TextView) convertView.findViewById(R.id.text002);
            holder.name3 = (TextView) convertView.findViewById(R.id.text003);
            holder.head1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "disable" means unticked, so a tap draws the select image and records
                    // "enable"; any other value draws the unselected box and records "disable".
                    // The photo is untouched because it sits in the background, not the image.
                    if (((String) rowHolder.head1.getContentDescription()).equals("disable")) {
                        rowHolder.head1.setImageResource(R.drawable.checkbox_select);
                        rowHolder.head1.setContentDescription("enable");
                    } else {
                        rowHolder.head1.setImageResource(R.drawable.checkbox_rect_unselect);
                        rowHolder.head1.setContentDescription("disable");
                    }
                }
            });
            // Same toggle as the first slot, applied to the second slot's view and marker.
            holder.head2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((String) rowHolder.head2.getContentDescription()).equals("disable")) {
                        rowHolder.head2.setImageResource(R.drawable.checkbox_select);
                        rowHolder.head2.setContentDescription("enable");
                    } else {
                        rowHolder.head2.setImageResource(R.drawable.checkbox_rect_unselect);
                        rowHolder.head2.setContentDescription("disable");
                    }
                }
            });
            // Same toggle again for the third slot.
            holder.head3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((String) rowHolder.head3.getContentDescription()).equals("disable")) {
                        rowHolder.head3.setImageResource(R.drawable.checkbox_select);
                        rowHolder.head3.setContentDescription("enable");
                    } else {
                        rowHolder.head3.setImageResource(R.drawable.checkbox_rect_unselect);
                        rowHolder.head3.setContentDescription("disable");
                    }
                }
            });
            holder.bg = (RelativeLayout) convertView.findViewById(R.id.layout_class_inout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a null row only the three names are blanked.
        if (item == null) {
            holder.name1.setText("");
            holder.name2.setText("");
            holder.name3.setText("");
        } else {
            // Only slots up to item.size() are written; the other slots show as on a new row (no
            // name, the default photo, unticked), so a reused row keeps no earlier students.
            for (int i = 0; i < item.size(); i++) {
                StudentItem stuitem = item.get(i);
                // The index picks the fixed slot views; indexes 3 and above fall to default, so a
                // row list longer than three shows only its first three students.
                switch (i) {
                    case 0:
                        Bitmap bm0 = stuitem.bitmap;
                        if (bm0 != null) {
                            BitmapDrawable photo = new BitmapDrawable(bm0);
                            // The photo goes in the background so the foreground image stays free
                            // for the tick that taps set.
                            holder.head1.setBackgroundDrawable(photo);
                        } else {
                            holder.head1.setBackgroundResource(R.drawable.default_img);
                        }
                        // Each bind resets the state marker to "disable" and clears the tick, so
                        // the next tap on this slot always selects it.
                        holder.head1.setContentDescription("disable");
                        holder.head1.setImageDrawable(null);
                        holder.name1.setText(stuitem.student_name);
                        break;
                    case 1:
                        Bitmap bm1 = stuitem.bitmap;
                        if (bm1 != null) {
                            BitmapDrawable photo = new BitmapDrawable(bm1);
                            holder.head2.setBackgroundDrawable(photo);
                        } else {
                            holder.head2.setBackgroundResource(R.drawable.default_img);
                        }
                        holder.head2.setContentDescription("disable");
                        holder.head2.setImageDrawable(null);
                        holder.name2.setText(stuitem.student_name);
                        break;
                    case 2:
                        Bitmap bm2 = stuitem.bitmap;
                        if (bm2 != null) {
                            BitmapDrawable photo = new BitmapDrawable(bm2);
                            holder.head3.setBackgroundDrawable(photo);
                        } else {
                            holder.head3.setBackgroundResource(R.drawable.default_img);
                        }
                        holder.head3.setContentDescription("disable");
                        holder.head3.setImageDrawable(null);
                        holder.name3.setText(stuitem.student_name);
                        break;
                    default:
                        break;
                }
            }
            // The arrays let the loop below address slots by index; it runs from item.size() up to
            // 2, so a row of one student blanks slots 1 and 2, and a full row of three skips the
            // loop.
            ImageView[] heads = {holder.head1, holder.head2, holder.head3};
            TextView[] names = {holder.name1, holder.name2, holder.name3};
            for (int i = item.size(); i < heads.length; i++) {
                heads[i].setBackgroundResource(R.drawable.default_img);
                heads[i].setContentDescription("disable");
                heads[i].setImageDrawable(null);
                names[i].setText("");
            }
        }

        return convertView;
    }


    /**
     * Views of one row, looked up once when the row is inflated and kept as the view's tag so
     * recycled rows skip the lookups.
     */
    class ViewHolder {
        ImageView head1;
        ImageView head2;
        ImageView head3;
        TextView name1;
        TextView name2;
        TextView name3;
        RelativeLayout bg;
    }
}
