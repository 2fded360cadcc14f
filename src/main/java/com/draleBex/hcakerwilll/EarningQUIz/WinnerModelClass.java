/*
 * Holds one winner record as five strings, each read and replaced through its own getter and
 * setter. The adapter reads them to fill a row.
 */
package com.draleBex.hcakerwilll.EarningQUIz;

class WinnerModelClass {

    /**
     * These fields are package-private, so code in the same package can also read or write them
     * directly and skip the accessors.
     */
    String Gift, UserName, WinDate, GameID,RewardPosition;

    /**
     * Each argument is stored through its setter without checks, so nulls are kept; the date
     * argument becomes the win date.
     */
    public WinnerModelClass(String gift, String userName, String date, String gameID, String rewardPosition) {

        setGift(gift);
        setUserName(userName);
        setWinDate(date);
        setGameID(gameID);
        setRewardPosition(rewardPosition);
    }

    public String getGift() {
        return Gift;
    }

    public void setGift(String gift) {
        this.Gift = gift;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getWinDate() {
        return WinDate;
    }

    public void setWinDate(String date) {
        this.WinDate = date;
    }

    public String getGameID() {
        return GameID;
    }

    public void setGameID(String ID) {
        this.GameID = ID;
    }

    public String getRewardPosition() {
        return RewardPosition;
    }

    public void setRewardPosition(String rewardPosition) {
        this.RewardPosition = rewardPosition;
    }
}
