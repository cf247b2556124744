/*
 * A menu row that inflates a layout into itself and shows an icon, a title and an optional toggle
 * image. The five-argument constructor shows the toggle only when an application object is passed
 * and value is true, and then replaces the title with a role label chosen from the application's
 * isAccessType. Clicking the toggle shows the opposite label and broadcasts the opposite access
 * type, leaving it to a receiver to act on it.
 */
package com.obbero.pinpin.customview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;

public class ResideMenuItem extends LinearLayout {

    /**
     * menu item  icon
     */
    private ImageView iv_icon;
    /**
     * menu item  title
     */
    private TextView tv_title;

    private Context context;

    public ResideMenuItem(Context context) {
        super(context);
        initViews(context);
    }

    public ResideMenuItem(Context context, int icon, String title, final GlobalVariables application, boolean value) {
        super(context);
        this.context = context;
        // initViews must run first because it assigns iv_icon, tv_title and slipButton1, which the
        // following lines use.
        initViews(context);
        this.application = application;
        iv_icon.setImageResource(icon);
        tv_title.setText(title);
        if (application != null) {


            //动态设置一下switchbutton的样式。
            if (value) {
                // The title passed in is overwritten here: isAccessType true shows "车主", false
                // shows "乘客".
                slipButton1.setVisibility(View.VISIBLE);
                if (application.isAccessType())
                    tv_title.setText("车主");
                else
                    tv_title.setText("乘客");
            } else
                slipButton1.setVisibility(View.GONE);
        } else {
            slipButton1.setVisibility(View.GONE);
        }

    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this row as the root attaches the layout's children to it, which is what
        // lets the findViewById calls below find them.
        inflater.inflate(R.layout.residemenu_item, this);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        slipButton1 = (ImageView) findViewById(R.id.mCheckSwithcButton3);

        slipButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label switches to the role opposite the current isAccessType; the flag
                // itself is not changed here, only the broadcast below carries the new value.
                if (application.isAccessType())
                    tv_title.setText("乘客");
                else
                    tv_title.setText("车主");

                Intent intentobd = new Intent("com.pinpin.accesstype");
                intentobd.putExtra("TYPE", "乘车类型");
                // Example: isAccessType true gives the title "乘客" and the extra false.
                intentobd.putExtra("isaccesstype", !application.isAccessType());
                context.sendBroadcast(intentobd);
            }
        });
    }

    /**
     * set the icon;
     *
     * @param icon
     */
    public void setIcon(int icon) {
        iv_icon.setImageResource(icon);
    }

    /**
     * set the title with resource
     * ;
     *
     * @param title
     */
    public void setTitle(int title) {
        tv_title.setText(title);
    }

    /**
     * set the title with string;
     *
     * @param title
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * The toggle image, looked up from the inflated layout; it stays hidden unless the constructor
     * shows it.
     */
    ImageView slipButton1;
    GlobalVariables application;
}
