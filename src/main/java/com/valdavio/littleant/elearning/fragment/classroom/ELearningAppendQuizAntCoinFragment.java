/*
 * Bridges a web page and the shared message socket so a quiz can be given ant coins. The page
 * calls appendQuizAntCoint through the "phone" JavaScript object, which sends an appendQuizAntCoin
 * command over MsgConnection and shows a loading dialog. When a reply with the same command
 * arrives, onMessage closes the dialog and passes the returned antCoin back to the page by running
 * notifyAntChanged. The fragment listens to the socket only between onActivityPrepared and
 * onDestroy, so replies outside that span are not handled.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.js.CloudJSInterface;
import com.valdavio.littleant.ws.client.MsgConnection;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

@SuppressLint("ValidFragment")
public class ELearningAppendQuizAntCoinFragment extends ELearningNoActionWebViewFragment implements OnWSListener {
    public ELearningAppendQuizAntCoinFragment(String url) {
        super(url);
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        // "phone" is the name the page script must use to reach the bridge methods.
        addJavascriptInterface(new MyJavascriptInterface(this), "phone");
        MsgConnection.getInstance(getActivity()).addWSListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MsgConnection.getInstance(getActivity()).removeWSListener(this);
    }

    @Override
    public void onMessage(JsonProtocol protocol) {
        // Every message on the shared connection reaches this listener, so only the
        // appendQuizAntCoin command is acted on.
        if (protocol.getCommand().equals("appendQuizAntCoin")) {
            dismissLoadingDialog();
            // antCoin is parsed as an integer before it is put into the script text, so a
            // non-numeric value throws NumberFormatException here and the page is not notified.
            int antCoin = Integer.valueOf(protocol.get("antCoin").toString());
            execute("notifyAntChanged(" + antCoin + ");");
        }
    }

    @Override
    public void onWarn(String warn) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onConnect(boolean isReconnect) {

    }

    /**
     * js接口类
     */
    private class MyJavascriptInterface extends CloudJSInterface {
        public MyJavascriptInterface(
                ElearningBaseFragment fragment) {
            super(fragment);
        }

        @JavascriptInterface
        public void appendQuizAntCoint(String quizId, String antCoin) {
            JsonProtocol protocol = new JsonProtocol("appendQuizAntCoin");
            protocol.put("quizId", quizId);
            protocol.put("antCoin", antCoin);
            MsgConnection.getInstance(ELearningAppendQuizAntCoinFragment.this.getActivity()).send(protocol);
            ELearningAppendQuizAntCoinFragment.this.showLoadingDialog();
        }
    }
}
