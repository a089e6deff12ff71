// Stand-in for the maker's device sign-in library (com.amazon.identity.auth.device.api): a plain
// in-process sign-in service that lets the code run; no real accounts or servers.
// The account mapped to the primary user or to a package: here always the primary account.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class MultipleAccountManager {
    private final MAPAccountManager accounts;

    public MultipleAccountManager(Context context) {
        accounts = new MAPAccountManager(context);
    }

    public String getAccountForMapping(AccountMappingType... mappings) {
        return accounts.getPrimaryAccount();
    }

    public abstract static class AccountMappingType {
    }

    public static class PrimaryUserMappingType extends AccountMappingType {
    }

    public static class PackageMappingType extends AccountMappingType {
        public PackageMappingType(String packageName) {
        }
    }
}
