/*
 * Validates the old and new passwords on screen, then sends the stored doctor id with MD5 hashes
 * of both to the server through the request manager. Checks run in a fixed order and stop at the
 * first failure, with a hint and a shake of the field at fault. On success the cached password is
 * cleared and reLogin is called. On an error or a non-zero code, the server's message or a default
 * one is shown.
 */
package com.galsadex.mworkstation.activity;

import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.BaseResponse;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.MD5;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.squareup.okhttp.Request;
import com.vise.utils.assist.Network;

import java.util.HashMap;

/**
 * Description：密码修改
 */

public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.et_old_password)
    EditText oldPasswordEt;

    @BindView(R.id.et_new_password)
    EditText newPasswordEt;

    @BindView(R.id.et_new_password_again)
    EditText newPasswordAgainEt;

    String oldPassword ;
    String newPassword ;
    String newPasswordAgaing ;
    /**
     * New passwords must be 6 to 16 characters, each in the printable ASCII range 0x21 to 0x7e,
     * which already contains the letter and digit ranges and excludes the space. Example: "abc12"
     * fails on length, and "abc 123" fails on the inner space; outer spaces are trimmed before the
     * match.
     */
    private String rule = "^[A-Za-z0-9\\x21-\\x7e]{6,16}$";

    @OnClick(R.id.bt_modify_password)
    public void onClick() {
        modifyPasswrod();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_modify_password;
    }

    private void modifyPasswrod(){

        if (!Network.isConnected(context)){
            ToastHint.getInstance().showHint("网络无法连接");
        }else{
            oldPassword = oldPasswordEt.getText().toString().trim();
            newPassword = newPasswordEt.getText().toString().trim();
            newPasswordAgaing = newPasswordAgainEt.getText().toString().trim();
            // Only the new password is checked against the rule. The old one only has to be
            // non-empty, and the repeat is compared with the new one by plain equality after
            // trimming.
            if (oldPassword.equals("")){
                ToastHint.getInstance().showHint("密码不能为空");
                CommonUtil.shakeUtil(context, oldPasswordEt);
            }else if (newPassword.equals("")){
                ToastHint.getInstance().showHint("新密码不能为空");
               CommonUtil.shakeUtil(context, newPasswordEt);
            }
            else if (!newPassword.matches(rule)){
                ToastHint.getInstance().showHint("密码必须由6-16位的数字或字母或其它符号组成");
                CommonUtil.shakeUtil(context, newPasswordEt);
            }
            else if (newPasswordAgaing.equals("")){
                ToastHint.getInstance().showHint("重复密码不能为空");
                CommonUtil.shakeUtil(context, newPasswordAgainEt);
            }else if (!newPassword.equals(newPasswordAgaing)){
                ToastHint.getInstance().showHint("两次新密码输入不相同");
                CommonUtil.shakeUtil(context, newPasswordEt);
                CommonUtil.shakeUtil(context, newPasswordAgainEt);
            }else{
                showDialog(getResources().getString(R.string.newpassword_loading));
                String doctorId = SharedPreferencesHelper.getInstance().getDocid();
                HashMap<String,String> modifyParams=new HashMap<String, String>();
                modifyParams.put("docid",doctorId);
                modifyParams.put("oldpw", MD5.getMD5(oldPassword));
                modifyParams.put("newpw",MD5.getMD5(newPassword));
                MyApplication.getInstance().getRequestManager().modifyCode(modifyParams, new OkHttpClientManager.ResultCallback<BaseResponse>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        hideDialog();
                        ToastHint.getInstance().showHint("密码修改失败: ");
                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                        // hideDialog runs on both branches, so the loading dialog is closed
                        // whatever the outcome.
                        if (response!=null&&response.getErrorCode()==0){
                            hideDialog();
                            ToastHint.getInstance().showHint("密码修改成功");
                            //清除用户密码
                            SharedPreferencesHelper.getInstance().clearTempUserPassword();
                            ToastHint.getInstance().showHint("密码修改成功,请重新登录");
                            // clearTempUserPassword is called before reLogin, so the cache is
                            // changed before any login screen reads it.
                            MyApplication.getInstance().reLogin();
                        }else {
                            hideDialog();
                            // response may be null here, hence the conditional default message.
                            ToastHint.getInstance().showHint(response!=null?response.getErrorMsg():"密码修改失败");
                        }
                    }
                });
            }
        }

    }
}
