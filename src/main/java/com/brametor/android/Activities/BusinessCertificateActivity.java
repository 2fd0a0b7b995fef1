package com.brametor.android.Activities;

/**
 * Trust point "business document": as IdentityVerifyActivity, for a business certificate
 * (document type 2).
 */
public class BusinessCertificateActivity extends IdentityVerifyActivity {

    {
        documentType = 2;
    }
}
