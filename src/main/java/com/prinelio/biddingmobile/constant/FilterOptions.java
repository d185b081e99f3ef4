/*
 * Supplies the string lists shown as filter choices. Each list is built on first request into a
 * static field, and that same shared list is returned every time. Every getter is synchronized on
 * the class, so concurrent first calls build a list only once. A list is rebuilt whenever its
 * field is null or empty, so a caller that clears the returned list gets a refilled list on the
 * next call. Any other change a caller makes to a returned list is seen by all later callers.
 */
package com.prinelio.biddingmobile.constant;

import java.util.ArrayList;

/**
 * 筛选选项常量类
 */
public class FilterOptions {

    /**
     * These fields are package-visible and stay null until the matching getter runs, so code
     * should read them through the getters rather than directly.
     */
    static ArrayList<String> regions;
    static ArrayList<String> serviceTypes;
    static ArrayList<String> amountRanges;
    static ArrayList<String> grades;
    static ArrayList<String> bidStatuses;
    static ArrayList<String> categories;
    static ArrayList<String> budgetRanges;
    static ArrayList<String> evaluationMethods;
    static ArrayList<String> dateFields;

    /**
     * Returns 22 entries: the all option at index 0, followed by 21 region names.
     */
    public static synchronized ArrayList<String> getRegions() {
        if (null == regions || regions.size() == 0) {
            regions = new ArrayList<>();
            regions.add("全部");
            regions.add("阿坝");
            regions.add("巴中");
            regions.add("成都");
            regions.add("达州");
            regions.add("德阳");
            regions.add("甘孜");
            regions.add("广安");
            regions.add("广元");
            regions.add("乐山");
            regions.add("凉山");
            regions.add("泸州");
            regions.add("眉山");
            regions.add("绵阳");
            regions.add("南充");
            regions.add("内江");
            regions.add("攀枝花");
            regions.add("遂宁");
            regions.add("雅安");
            regions.add("宜宾");
            regions.add("资阳");
            regions.add("自贡");
        }
        return regions;
    }

    /**
     * Index 0 is the all option, followed by 13 service types.
     */
    public static synchronized ArrayList<String> getServiceTypes() {
        if (null == serviceTypes || serviceTypes.size() == 0) {
            serviceTypes = new ArrayList<>();
            serviceTypes.add("全部");
            serviceTypes.add("施工");
            serviceTypes.add("监理");
            serviceTypes.add("货物");
            serviceTypes.add("设计");
            serviceTypes.add("勘察");
            serviceTypes.add("勘测");
            serviceTypes.add("编制");
            serviceTypes.add("咨询");
            serviceTypes.add("服务");
            serviceTypes.add("造价");
            serviceTypes.add("评估");
            serviceTypes.add("检测");
            serviceTypes.add("勘察设计");
        }
        return serviceTypes;
    }

    /**
     * Index 0 is the all option; indices 1 to 4 hold the amount bands in ascending order.
     */
    public static synchronized ArrayList<String> getAmountRanges() {
        if (null == amountRanges || amountRanges.size() == 0) {
            amountRanges = new ArrayList<>();
            amountRanges.add("全部");
            amountRanges.add("50万以下");
            amountRanges.add("50-100万");
            amountRanges.add("100-200万");
            amountRanges.add("200万以上");
        }
        return amountRanges;
    }

    /**
     * Unlike most lists here, grades have no all option, so index 0 is the first grade.
     */
    public static synchronized ArrayList<String> getGrades() {
        if (null == grades || grades.size() == 0) {
            grades = new ArrayList<>();
            grades.add("A");
            grades.add("B");
            grades.add("C");
            grades.add("D");
            grades.add("E");
        }
        return grades;
    }

    /**
     * Three entries: the all option, then two deadline states.
     */
    public static synchronized ArrayList<String> getBidStatuses() {
        if (null == bidStatuses || bidStatuses.size() == 0) {
            bidStatuses = new ArrayList<>();
            bidStatuses.add("全部");
            bidStatuses.add("已截止");
            bidStatuses.add("未截止");
        }
        return bidStatuses;
    }

    /**
     * For each index i from 1 to 15, this list names the same category as key i in
     * ProjectCategoryType; the all option sits at index 0.
     */
    public static synchronized ArrayList<String> getCategories() {
        if (null == categories || categories.size() == 0) {
            categories = new ArrayList<>();
            categories.add("全部");
            categories.add("房屋建筑");
            categories.add("公路桥梁");
            categories.add("水利工程");
            categories.add("农业综合");
            categories.add("能源");
            categories.add("环保工程");
            categories.add("市政公用工程");
            categories.add("轨道交通");
            categories.add("机场");
            categories.add("港口");
            categories.add("园林绿化");
            categories.add("机电设备");
            categories.add("货物");
            categories.add("信息产业");
            categories.add("其他");
        }
        return categories;
    }

    public static synchronized ArrayList<String> getBudgetRanges() {
        if (null == budgetRanges || budgetRanges.size() == 0) {
            budgetRanges = new ArrayList<>();
            budgetRanges.add("全部");
            budgetRanges.add("1千万以下");
            budgetRanges.add("1千万-6千万");
            budgetRanges.add("6千万-10千万");
            budgetRanges.add("10千万以上");
        }
        return budgetRanges;
    }

    /**
     * The order differs from EvaluationMethodType: index 1 here holds the label keyed 2 there, so
     * these indices cannot be passed as its keys.
     */
    public static synchronized ArrayList<String> getEvaluationMethods() {
        if (null == evaluationMethods || evaluationMethods.size() == 0) {
            evaluationMethods = new ArrayList<>();
            evaluationMethods.add("全部");
            evaluationMethods.add("合格法");
            evaluationMethods.add("评分法");
        }
        return evaluationMethods;
    }

    /**
     * 时间字段选项
     */
    public static synchronized ArrayList<String> getDateFields() {
        // Two entries and no all option, so index 0 is a real field choice.
        if (null == dateFields || dateFields.size() == 0) {
            dateFields = new ArrayList<>();
            dateFields.add("发布时间");
            dateFields.add("截止时间");
        }
        return dateFields;
    }
}
