/*
 * Describes one problem on a subscription: the target plan id, a transaction type, text about the
 * previous plan, and a problem code. All four values come in through the constructor and can be
 * replaced later through setters. toString lists them with their field names.
 */
package com.amazon.clouddrive.device.client;

public class SubscriptionProblem {

    private String mTargetPlanId;

    private TransactionType mTransactionType;

    private String mPreviousPlanDetail;

    private String mProblemCode;

    public SubscriptionProblem(final String targetPlanId, final TransactionType transactionType,
            final String previousPlanDetail, final String problemCode) {
        // Calls Object's constructor explicitly; this changes nothing, because Java would insert
        // the same call.
        super();
        mTargetPlanId = targetPlanId;
        mTransactionType = transactionType;
        mPreviousPlanDetail = previousPlanDetail;
        mProblemCode = problemCode;
    }

    public String getTargetPlanId() {
        return mTargetPlanId;
    }

    public void setTargetPlanId(final String targetPlanId) {
        this.mTargetPlanId = targetPlanId;
    }

    public TransactionType getTransactionType() {
        return mTransactionType;
    }

    public void setTransactionType(final TransactionType transactionType) {
        this.mTransactionType = transactionType;
    }

    public String getPreviousPlanDetail() {
        return mPreviousPlanDetail;
    }

    public void setPreviousPlanDetail(final String previousPlanDetail) {
        this.mPreviousPlanDetail = previousPlanDetail;
    }

    public String getProblemCode() {
        return mProblemCode;
    }

    public void setProblemCode(final String problemCode) {
        this.mProblemCode = problemCode;
    }

    @Override
    public String toString() {
        // Concatenation prints a null field as 'null' rather than failing.
        return "SubscriptionProblem [mTargetPlanId=" + mTargetPlanId + ", mTransactionType=" + mTransactionType
                + ", mPreviousPlanDetail=" + mPreviousPlanDetail + ", mProblemCode=" + mProblemCode + "]";
    }

}
