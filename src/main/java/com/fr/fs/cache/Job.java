package com.fr.fs.cache;

/**
 * 用户的一个职位: 一个部门中的一个岗位
 */
public class Job {

    private long departmentid;
    private long postid;

    public Job(long departmentid, long postid) {
        this.departmentid = departmentid;
        this.postid = postid;
    }

    public long getDepartmentid() {
        return departmentid;
    }

    public long getPostid() {
        return postid;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Job)) {
            return false;
        }
        Job job = (Job) obj;
        return this.departmentid == job.departmentid && this.postid == job.postid;
    }

    public int hashCode() {
        return 31 * (int) (departmentid ^ (departmentid >>> 32)) + (int) (postid ^ (postid >>> 32));
    }
}
