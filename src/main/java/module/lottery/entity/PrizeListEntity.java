/*
 * Serializable wheel data: a prize list and a winner list for display, plus the free-draw count,
 * the cost per draw and a prompt text. The counts and costs are strings.
 */
package module.lottery.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 转盘数据：奖品、中奖名单、今日免费次数、每次消耗的知识豆和抽奖说明
 */
public class PrizeListEntity implements Serializable {
    /**
     * Null until set; nothing here initializes either list.
     */
    private List<PrizeEntity> prizes;
    /**
     * Elements are the Winlist entries that WinlistAdapter renders as the winners list.
     */
    private List<Winlist> winlists;
    // 剩余免费次数
    private String free;
    // 每次消耗的知识豆
    private String price;
    // 付费抽奖提示
    private String txt;

    public List<PrizeEntity> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<PrizeEntity> prizes) {
        this.prizes = prizes;
    }

    public List<Winlist> getWinlists() {
        return winlists;
    }

    public void setWinlists(List<Winlist> winlists) {
        this.winlists = winlists;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
