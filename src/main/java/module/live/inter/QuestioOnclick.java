package module.live.inter;

/**
 * 问题列表条目上的操作回调
 */
public interface QuestioOnclick {

    /**
     * 删除问题
     */
    void detelQuestion(String qid);

    /**
     * 把问题上墙
     */
    void upwallQuestion(String askName, String askContent, String qid);

    /**
     * 进入提问者主页
     */
    void toUserCenter(String uid, String isTeacher);
}
