package bz.alerts.payments.ui
