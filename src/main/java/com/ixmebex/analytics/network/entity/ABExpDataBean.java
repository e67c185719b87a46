/*
 * Response payload holding a list of experiments, each with a String id and variable plus int plan
 * and status values; expVar is the only field that has a setter.
 */
package com.ixmebex.analytics.network.entity;

import java.util.List;

public class ABExpDataBean {
    private List<ExpDataBean> list;

    public List<ExpDataBean> getList() {
        return list;
    }

    public static class ExpDataBean {
        private String expId;
        private String expVar;
        private int planVar;
        private int expStatus;

        public String getExpId() {
            return expId;
        }

        public String getExpVar() {
            return expVar;
        }

        public void setExpVar(String expVar) {
            this.expVar = expVar;
        }

        public int getPlanVar() {
            return planVar;
        }

        public int getExpStatus() {
            return expStatus;
        }
    }
}
