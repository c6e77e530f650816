/*
 * Writes the picked date into the birthday button and the draft as year-month-day, with the month
 * one-based and unpadded; for example 1990, month 0, day 5 gives "1990-1-5".
 */
package com.garsatix.chiochio.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdayDateListener implements DatePickerDialog.OnDateSetListener {
  final AccountDetailFragment fragment;

  BirthdayDateListener(AccountDetailFragment fragment) {
    this.fragment = fragment;
  }

  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      fragment.birthdayButton.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
      fragment.editedUser.birthday = fragment.birthdayButton.getText().toString();
  }
}
