package module.tutor.entity;

/**
 * 课程、文章所属的导师：与导师列表中的导师是同一份数据
 */
public class TeacherEntity extends TutorInfoEntity {
}
