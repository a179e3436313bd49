package com.eltator.gamesdk.dialog;

/**
 * 新版支付弹窗, for pay type "1": the same views and payment as TwPayDialog.
 */
public class TwPayNewDialog extends TwPayDialog {
}
