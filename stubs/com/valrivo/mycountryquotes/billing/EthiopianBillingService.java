/*
 * isPaymentConfirmed reads the static flag when called and posts that answer to the main looper.
 */
package com.valrivo.mycountryquotes.billing;

import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for the Ethiopian bank-transfer billing service, which can't be had here. It is asked
 * whether a payment (the payer's phone number and the transfer reference) is confirmed and answers
 * later on the main thread, as a server's reply would come back. It always answers unpaid; only a
 * test's own call to setPaidForTest changes that.
 */
public final class EthiopianBillingService {

    public interface Answer {
        void onAnswer(boolean paid);
    }

    private static boolean paid = false;

    private EthiopianBillingService() {
    }

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public static void isPaymentConfirmed(String phoneNumber, String transferReference, Answer answer) {
        boolean confirmed = paid;
        new Handler(Looper.getMainLooper()).post(() -> answer.onAnswer(confirmed));
    }
}
