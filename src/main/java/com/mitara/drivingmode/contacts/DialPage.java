/*
 * Dial-pad page. Twelve key buttons append their character to a digit buffer and refresh the
 * digits view. Backspace removes the last character, and the dial button hands the buffer to
 * DrivingModeController. The buffer is a field, so it lasts as long as the page object, while each
 * onCreateView replaces the digits view. The class extends BasePage directly, so it does not take
 * the fixed phone category that AbsPhonePage sets.
 */
package com.mitara.drivingmode.contacts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.DrivingModeController;

public class DialPage extends BasePage implements View.OnClickListener {

    Context mContext;
    TextView mDigitsView;
    /**
     * Digits typed so far, in key order. The buffer starts empty and is not cleared by dialing.
     */
    StringBuilder strDigits = new StringBuilder("");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.page_dialpad, null);
        root.findViewById(R.id.key_1).setOnClickListener(this);
        root.findViewById(R.id.key_2).setOnClickListener(this);
        root.findViewById(R.id.key_3).setOnClickListener(this);
        root.findViewById(R.id.key_4).setOnClickListener(this);
        root.findViewById(R.id.key_5).setOnClickListener(this);
        root.findViewById(R.id.key_6).setOnClickListener(this);
        root.findViewById(R.id.key_7).setOnClickListener(this);
        root.findViewById(R.id.key_8).setOnClickListener(this);
        root.findViewById(R.id.key_9).setOnClickListener(this);
        root.findViewById(R.id.key_0).setOnClickListener(this);
        root.findViewById(R.id.key_star).setOnClickListener(this);
        root.findViewById(R.id.key_pound).setOnClickListener(this);
        root.findViewById(R.id.backspace).setOnClickListener(this);
        root.findViewById(R.id.button_dial).setOnClickListener(this);
        mDigitsView = (TextView)root.findViewById(R.id.digits);
        return root;
    }

    @Override
    public void onClick(View view) {
        // Each digit, star or pound key appends one character and then shows the whole buffer. Ids
        // not listed here have no effect. Example: pressing 1, 2, backspace, then # leaves "1#" in
        // the buffer and on screen.
        switch(view.getId() ){
            case R.id.key_1:{
                strDigits.append("1");
                mDigitsView.setText(strDigits);
                break;
            }
            case R.id.key_2:{
                strDigits.append("2");
                mDigitsView.setText(strDigits);
                break;
            }
            case R.id.key_3:{
                strDigits.append("3");
                mDigitsView.setText(strDigits);
                break;
            }
            case R.id.key_4:{
                strDigits.append("4");
                mDigitsView.setText(strDigits);
                break;
            }
            case R.id.key_5:{
                strDigits.append("5");
                mDigitsView.setText(strDigits);
                break;
            }
            case R.id.key_6:{
                strDigits.append("6");
                mDigitsView.setText(strDigits);
                break;
            }
            case R.id.key_7:{
                strDigits.append("7");
                mDigitsView.setText(strDigits);
                break;
            }
            case R.id.key_8:{
                strDigits.append("8");
                mDigitsView.setText(strDigits);
                break;
            }
            case R.id.key_9:{
                strDigits.append("9");
                mDigitsView.setText(strDigits);
                break;
            }
            case R.id.key_star:{
                strDigits.append("*");
                mDigitsView.setText(strDigits);
                break;
            }
            case R.id.key_0:{
                strDigits.append("0");
                mDigitsView.setText(strDigits);
                break;
            }
            case R.id.key_pound:{
                strDigits.append("#");
                mDigitsView.setText(strDigits);
                break;
            }
            case R.id.backspace:{
                // On an empty buffer, backspace does nothing and the view is left as it is.
                if(strDigits.length() > 0){
                    strDigits.deleteCharAt(strDigits.length() - 1);
                    mDigitsView.setText(strDigits);
                }
                break;
            }
            case R.id.button_dial:{
                // An empty buffer never reaches the controller, and the digits stay in the buffer
                // after a dial.
                if(strDigits.length() > 0){
                    DrivingModeController.getInstance().dial(strDigits.toString());
                }
                break;
            }
        }
    }
}
