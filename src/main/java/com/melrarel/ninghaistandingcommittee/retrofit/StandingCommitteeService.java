/*
 * Declares the app's backend endpoints as a Retrofit interface. Each method maps to one POST path
 * relative to the service's base URL and takes a prebuilt RequestBody as its whole payload.
 * Callers build the body themselves; StudyFragment, for example, serializes a signed map to JSON,
 * wraps it with an application/json media type, calls NewsList and enqueues the returned Call.
 * Nineteen endpoints return a Result carrying a list or a single entity. Seven return an untyped
 * Result, six return AttachmentResult, and the hot-word lookup returns BasicDataSetbyParentIdBean
 * directly.
 */
package com.melrarel.ninghaistandingcommittee.retrofit;

import com.melrarel.ninghaistandingcommittee.entity.AnnouncementInfo;
import com.melrarel.ninghaistandingcommittee.entity.AttachmentResult;
import com.melrarel.ninghaistandingcommittee.entity.BannerEntity;
import com.melrarel.ninghaistandingcommittee.entity.BasicDataSetbyParentIdBean;
import com.melrarel.ninghaistandingcommittee.entity.CommitteResult;
import com.melrarel.ninghaistandingcommittee.entity.DeputyListBean;
import com.melrarel.ninghaistandingcommittee.entity.DeputyPeopleListBean;
import com.melrarel.ninghaistandingcommittee.entity.DutyPerson;
import com.melrarel.ninghaistandingcommittee.entity.DynamicDetailInfo;
import com.melrarel.ninghaistandingcommittee.entity.GetBean;
import com.melrarel.ninghaistandingcommittee.entity.ListMySuggestionsBean;
import com.melrarel.ninghaistandingcommittee.entity.ListSuggestionsBean;
import com.melrarel.ninghaistandingcommittee.entity.LoginUser;
import com.melrarel.ninghaistandingcommittee.entity.MeetingDataInfo;
import com.melrarel.ninghaistandingcommittee.entity.MeetingDocumentInfo;
import com.melrarel.ninghaistandingcommittee.entity.MyMeetingInfo;
import com.melrarel.ninghaistandingcommittee.entity.NewInfo;
import com.melrarel.ninghaistandingcommittee.entity.PlanInfo;
import com.melrarel.ninghaistandingcommittee.entity.RecentlyBean;
import com.melrarel.ninghaistandingcommittee.entity.Result;
import com.squareup.okhttp.RequestBody;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Each method returns a new Call that can be run once. StudyFragment obtains this service through
 * RetrofitUtil.getService() and enqueues the Call, so replies arrive in callbacks. There, the code
 * inside Result decides what happens: 200 carries data, and 111 sends the user back to login.
 */
public interface StandingCommitteeService {
    /**
     * 登录请求
     *
     * @param body 请求体
     * @return
     */
    @POST("employee/login.do")
    Call<Result<LoginUser>> getLoginMsg(@Body RequestBody body);

    /**
     * 获取banner
     *
     * @return
     */
    @POST("news/BannerList.do")
    Call<Result<List<BannerEntity>>> getBannerList(@Body RequestBody body);

    /**
     * 获取委员列表
     *
     * @return
     */
    @POST("organization/getOSbyKey.do")
    Call<Result<List<CommitteResult>>> getOSbyKey(@Body RequestBody body);

    /**
     * 获取动态新闻列表
     *
     * @return
     */
    @POST("news/NewsList.do")
    Call<Result<List<NewInfo>>> NewsList(@Body RequestBody body);

    /**
     * 获取动态新闻详情
     *
     * @return
     */
    @POST("news/getNewsContent.do")
    Call<Result<DynamicDetailInfo>> getNewsContent(@Body RequestBody body);

    /**
     * 修改用户密码
     */
    @POST("employee/resetPassword.do")
    Call<Result> resetPassword(@Body RequestBody body);

    /**
     * 更新推送cid
     */
    @POST("employee/cid/update.do")
    Call<Result> updateCid(@Body RequestBody body);

    /**
     * 获取工作文档附件地址
     */
    @POST("WorkDocument/getAttachUrl.do")
    Call<AttachmentResult> WorkDocumentAttach(@Body RequestBody body);

    /**
     * 获取工作计划附件地址
     */
    @POST("WorkSchedule/getAttachUrl.do")
    Call<AttachmentResult> WorkScheduleAttach(@Body RequestBody body);

    /**
     * 获取新闻附件地址
     */
    @POST("news/getAttachUrl.do")
    Call<AttachmentResult> getAttachUrl(@Body RequestBody body);

    /**
     * 获取代表联络单附件地址
     */
    @POST("deputy/getAttachUrl.do")
    Call<AttachmentResult> getAttachUrl2(@Body RequestBody body);

    /**
     * 获取OA附件地址
     */
    @POST("oaDocument/getAttachUrl.do")
    Call<AttachmentResult> oaDocumentAttach(@Body RequestBody body);

    /**
     * 获取会议附件地址
     */
    @POST("meetingMember/getAttachUrl.do")
    Call<AttachmentResult> meetingAttach(@Body RequestBody body);

    /**
     * 获取工作文档列表
     */
    @POST("WorkDocument/WorkDocumentList.do")
    Call<Result<List<MeetingDocumentInfo>>> workDocumentList(@Body RequestBody body);

    /**
     * 搜索工作文档列表
     */
    @POST("WorkDocument/searchDocuments.do")
    Call<Result<List<MeetingDocumentInfo>>> searchDocuments(@Body RequestBody body);

    /**
     * 获取工作计划列表
     */
    @POST("WorkSchedule/getWorkSchedule.do")
    Call<Result<List<PlanInfo>>> getWorkSchedule(@Body RequestBody body);

    /**
     * 搜索工作计划列表
     */
    @POST("WorkSchedule/searchWorkSchedule.do")
    Call<Result<List<PlanInfo>>> searchWorkSchedule(@Body RequestBody body);

    /**
     * 获取代表联络单列表
     */
    @POST("deputy/deputyPeopleList.do")
    Call<Result<List<DeputyPeopleListBean>>> deputyPeopleList(@Body RequestBody body);

    /**
     * 获取代表联络单详情列表
     */
    @POST("deputy/deputyList.do")
    Call<Result<List<DeputyListBean>>> deputyList(@Body RequestBody body);

    /**
     * 推荐搜索的热词
     */
    @POST("basicdataset/getBasicDataSetbyParentId.do")
    Call<BasicDataSetbyParentIdBean> getBasicDataSetbyParentId(@Body RequestBody body);

    /**
     * 获取议事日程列表
     */
    @POST("meetingMember/listAllMeeting.do")
    Call<Result<List<AnnouncementInfo>>> listAllMeeting(@Body RequestBody body);

    /**
     * 申请列席议事日程
     */
    @POST("meetingMember/applyForOn.do")
    Call<Result> applyForOn(@Body RequestBody body);

    /**
     * 取消列席议事日程
     */
    @POST("meetingMember/applyForOff.do")
    Call<Result> applyForOff(@Body RequestBody body);

    /**
     * 我的列席会议
     */
    @POST("meetingMember/listMyMeeting.do")
    Call<Result<List<MyMeetingInfo>>> getMyMeeting(@Body RequestBody body);

    /**
     * 获取会议文档
     */
    @POST("oaDocument/oaDocumentList.do")
    Call<Result<List<MeetingDataInfo>>> getMeetingDataList(@Body RequestBody body);

    /**
     * 获取最近浏览
     */
    @POST("news/recentlyViewed.do")
    Call<Result<List<RecentlyBean>>> recentlyViewed(@Body RequestBody body);

    /**
     * 提交浏览记录
     */
    @POST("news/browse.do")
    Call<Result> browse(@Body RequestBody body);

    /**
     * 提交议事意见
     */
    @POST("leaveWord/insert.do")
    Call<Result> insert(@Body RequestBody body);

    /**
     * 查询议事意见
     */
    @POST("leaveWord/get.do")
    Call<Result<List<GetBean>>> get(@Body RequestBody body);

    /**
     * 提交意见反馈
     */
    @POST("employee/suggestion/insert.do")
    Call<Result> insertSugFeedback(@Body RequestBody body);

    /**
     * 获取值班人员
     */
    @POST("employee/suggestion/listPerson.do")
    Call<Result<List<DutyPerson>>> listPerson(@Body RequestBody body);

    /**
     * 获取我提交的意见
     */
    @POST("employee/suggestion/listMySuggestions.do")
    Call<Result<List<ListMySuggestionsBean>>> listMySuggestions(@Body RequestBody body);

    /**
     * 获取意见列表
     */
    @POST("employee/suggestion/listSuggestions.do")
    Call<Result<List<ListSuggestionsBean>>> listSuggestions(@Body RequestBody body);

}
