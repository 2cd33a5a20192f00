/*
 * Shows a modal chooser for up to four accounts and reports the outcome to an ILoginResult. init
 * builds the dialog and fills the radio buttons from chooseMap entries, reading the keys "name"
 * and "gId". Checking a radio updates selectedGid. Pressing the choose button sends that gId and
 * the current session id to the server, and LoginChooseHandle then reports success or failure and
 * closes the dialog. Dismissing without pressing it reports a cancellation with code 1.
 */
package com.garletor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garletor.account.AccountManager;
import com.garletor.events.EventHelper;
import com.garletor.layout.LoginChooseDialog;
import com.garletor.net.Api;
import com.garletor.net.DefaultCallback;
import com.garletor.net.message.MsgBase;
import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.ILoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginChooseWindowModelView {

    /**
     * Non-null only while the dialog is showing. Both close and the dismiss listener clear it.
     */
    private Dialog dialog;
    private Context context;
    private ILoginResult loginResultListener;
    /**
     * Stays 0 until the choose button is pressed. The dismiss listener uses it to tell a cancel
     * from a server-driven close.
     */
    private int selectedIndex;
    private String selectedGid;
    private LoginChooseDialog layoutHolder;
    private List<HashMap<String,String>> chooseMap;
    private String sessionId;

    /**
     * An AccountManager session must already exist, since its sessionId is read here.
     */
    public void init(Context context, ILoginResult loginResultListener, List<HashMap<String,String>> chooseMap) {
        this.context=context;
        this.loginResultListener = loginResultListener;
        this.chooseMap=chooseMap;
        layoutHolder = new LoginChooseDialog();
        final Dialog dialog = layoutHolder.createDialog(context);
        // The default check sets selectedGid directly, because the radio group listener is only
        // attached later, in initViews.
        initRadios();
        sessionId= AccountManager.getInstance().getSession().sessionId;
        // Neither back nor an outside touch closes the dialog. Only the close button or a server
        // reply does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // If the user taps close before choosing, selectedIndex is still 0, so this
                // reports onLoginResult(selectedGid, null, 1, ...).
                if( LoginChooseWindowModelView.this.loginResultListener != null && selectedIndex == 0) {
                    LoginChooseWindowModelView.this.loginResultListener.onLoginResult(selectedGid, null, 1, "登陆取消");
                }
                LoginChooseWindowModelView.this.dialog = null;
            }
        });

        this.dialog = dialog;
        _showLoading(false);
        initViews();
        // This replaces the listener set in initViews. The close button therefore dismisses
        // directly, and the dismiss listener reports the cancellation.
        layoutHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginChooseWindowModelView.this.dialog.dismiss();

            }
        });
    }

    private void initViews(){
        EventHelper.Instance().notify("loginwindow_create", dialog);
        layoutHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              close();
            }
        });
        layoutHolder.chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex=1;
                // selectedIndex is set before the request, so the dismiss that follows the reply
                // is not reported as a cancel.
                Api.selectUser(context, new LoginChooseHandle(), MsgBase.class, sessionId,selectedGid);
            }
        });
        layoutHolder.loginRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup radioGroup, int checkedId) {

                if(chooseMap.size()<=0){
                    Log.e("LoginChoose ","radioGroup.size()==0");
                    return ;
                }
                int id1= ResourceUtils.getIdId(context,"bsj_login_radio_1");
                int id2= ResourceUtils.getIdId(context,"bsj_login_radio_2");
                int id3= ResourceUtils.getIdId(context,"bsj_login_radio_3");
                int id4= ResourceUtils.getIdId(context,"bsj_login_radio_4");

                Log.e("LoginChoose ","radioGroup ...id1:"+id1);
                Log.e("LoginChoose ","radioGroup ...id2:"+id2);
                Log.e("LoginChoose ","radioGroup ...id3:"+id3);
                Log.e("LoginChoose ","radioGroup ...id4:"+id4);
                Log.e("LoginChoose ","checkedId ...checkedId:"+checkedId);

                // Each of the four fixed radio ids maps to the same position in chooseMap. If
                // checkedId matches none of them, selectedGid keeps its previous value.
                if(checkedId==id1){
                   selectedGid= chooseMap.get(0).get("gId");
                }else if (checkedId==id2){
                    selectedGid= chooseMap.get(1).get("gId");
                }else if (checkedId==id3){
                    selectedGid= chooseMap.get(2).get("gId");
                }else if (checkedId==id4){
                    selectedGid= chooseMap.get(3).get("gId");
                }

                Log.e("mGid",">>>>>>>>>>" +selectedGid );

            }
        });

    }

    /**
     * Makes the default first selection happen only once per instance.
     */
    boolean firstRadio=true;
    private void initRadios() {
        if(chooseMap.size()<=0){
            Log.e("LoginChoose","chooseMap is null");
            return ;
        }
        if(firstRadio){
            firstRadio=false;
            // 默认选中第一个账号
            layoutHolder.loginRadio1.setChecked(true);
            selectedGid=chooseMap.get(0).get("gId");
        }
        final List<RadioButton> radios=new ArrayList<>();
        radios.add(layoutHolder.loginRadio1);
        radios.add(layoutHolder.loginRadio2);
        radios.add(layoutHolder.loginRadio3);
        radios.add(layoutHolder.loginRadio4);

        // With more than four entries only the first four are shown, and the rest cannot be
        // chosen. Otherwise one radio is shown per entry.
        if(chooseMap.size()>radios.size()){
            for(int i=0;i<4;i++){
                radios.get(i).setText(chooseMap.get(i).get("name"));
                radios.get(i).setVisibility(View.VISIBLE);
            }
            return;
        }else {
            for(int i=0;i<chooseMap.size();i++){
                radios.get(i).setText(chooseMap.get(i).get("name"));
                radios.get(i).setVisibility(View.VISIBLE);
            }
            return;
        }

    }

    /**
     * After the first call the field is null, so repeated calls do nothing.
     */
    public void close(){
        if (dialog != null){
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog = null;
        }
    }
    private void _showLoading(boolean show){
        if(show){
            layoutHolder.chooseButton.showLoading();
        }
        else{
            layoutHolder.chooseButton.hideLoading();
        }
    }

    /**
     * Both outcomes close the dialog, and because selectedIndex is already 1 the dismiss listener
     * adds no cancel report. Success sends code 0 with the stored token. A server failure sends -1
     * with the server's message, and a request error sends -1 with a null token.
     */
    private class LoginChooseHandle extends DefaultCallback {
        @Override
        public void onSuccess(Context context, String url, Object response){
            MsgBase msg=(MsgBase)response;
            String token= AccountManager.getInstance().getUserData().t;
            if(msg.isSucceed()){
                loginResultListener.onLoginResult(selectedGid,token,0,"登陆成功");
                close();
            }else {
                loginResultListener.onLoginResult(selectedGid,token,-1,msg.getMessage());
                close();
            }
        }
        @Override
        public void onError(Context context, String url, int errorcode) {
            super.onError(context, url, errorcode);
            loginResultListener.onLoginResult(selectedGid,null,-1,"登陆异常");
            close();

        }
    }
}
