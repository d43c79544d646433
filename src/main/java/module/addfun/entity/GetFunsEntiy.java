/*
 * Holds a server reply made of a status code, a message and a list of user entries, each carrying
 * an id, a nickname and an avatar. The classes only store values through getters and setters, with
 * no checks or defaults.
 */
package module.addfun.entity;

import java.util.List;

public class GetFunsEntiy {
        int code;
        String msg;
        List<funs> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<funs> getData() {
            return data;
        }

        public void setData(List<funs> data) {
            this.data = data;
        }

        /**
         * Being a non-static inner class, every funs instance is tied to an enclosing GetFunsEntiy
         * instance and cannot be created without one.
         */
        public class funs {
            String Uid;
            String Nick_name;
            String Avatar;

            public String getUid() {
                return Uid;
            }

            public void setUid(String uid) {
                Uid = uid;
            }

            public String getNick_name() {
                return Nick_name;
            }

            public void setNick_name(String nick_name) {
                Nick_name = nick_name;
            }

            public String getAvatar() {
                return Avatar;
            }

            public void setAvatar(String avatar) {
                Avatar = avatar;
            }
        }
    }
